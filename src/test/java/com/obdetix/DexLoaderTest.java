/*
 * Exercises DexLoader under Robolectric. creator() copies the plugin jar from the app's assets
 * into a jars folder, loads it, and maps every Commands constant to the dispatcher it builds;
 * later calls return that same map. setUp points Session at the application and clears the static
 * singleton by reflection, so each test starts with a new loader and a new data folder. The tests
 * cover the first load and its reuse, the retry when the configured entry class is absent, MD5
 * checks in compareFileContentMd5, routing of numbered callbacks to a bound
 * GameAccount.EventListener, and filtering by log level, read back from ShadowLog.
 */
package com.obdetix;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Log;

import com.obdetix.iface.Commands;
import com.obdetix.iface.IDispatcher;
import com.obdetix.iface.Listener.SdkCallbackListener;
import com.obdetix.log.KSLog;
import com.obdetix.log.KSLogLevel;
import com.obdetix.sdk.DexLoader;
import com.obdetix.sdk.GameAccount;
import com.obdetix.sdk.SdkListener;
import com.obdetix.sdk.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import standin.plugin.CoreDispatcher;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
	private Application app;
	/**
	 * Folder the loader copies jars into, under the parent of the files dir; its layout is checked
	 * after the retry and MD5 tests.
	 */
	private File jars;
	/**
	 * Records each EventListener callback in the order it fires; JUnit builds a new test object
	 * per test, so it starts empty.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The loader takes its context from Session, as the retry test shows by swapping in a
		// wrapper with other assets, so this must precede any DexLoader call.
		Session.setCurrentContext(app);
		ShadowStatFs.registerStats(app.getFilesDir(), 1024, 1024, 1024); // 4 MB free
		// DEBUG is needed so the creator and releaseJar lines counted in the retry test reach
		// ShadowLog.
		KSLog.setLoglevel(KSLogLevel.DEBUG);
		// each test has its own data dir: drop the singleton (and its paths, load state) of the last one
		Field loader = DexLoader.class.getDeclaredField("_loader");
		loader.setAccessible(true);
		// A static field, so the target object is null.
		loader.set(null, null);
		jars = new File(app.getFilesDir().getParent(), "ksgamesdk/jars");
	}

	/**
	 * Returns "priority message" for each line under the loader's tag whose android.util.Log
	 * priority is at least minLevel; for example a warning "x" becomes "5 x", since Log.WARN is 5.
	 */
	private List<String> logs(int minLevel) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KingSoftGameSdk")) {
			if (item.type >= minLevel) lines.add(item.type + " " + item.msg);
		}
		return lines;
	}

	@Test
	public void creatorCopiesLoadsAndRegistersThenReuses() throws Exception {
		DexLoader loader = DexLoader.getInstance();
		Map<Commands, IDispatcher> map = loader.creator();
		CoreDispatcher core = CoreDispatcher.getInstance();
		// The copied jar must match the shipped asset byte for byte.
		assertArrayEquals(app.getAssets().open("common/core.jar").readAllBytes(),
				Files.readAllBytes(new File(jars, "core.jar").toPath()));
		assertEquals(EnumSet.allOf(Commands.class), map.keySet());
		// The dispatcher is given the application context, the resource version, the SdkListener
		// singleton and the very map that creator() returns.
		assertSame(app.getApplicationContext(), core.context);
		assertEquals("2.0.1", core.resourceVersion);
		assertSame(SdkListener.getSdkListener(), core.listener);
		assertSame(map, core.commands);
		// Lookup by command and lookup by the module name "core" both reach the one dispatcher.
		assertSame(core, loader.getDispatcher(Commands.PAY));
		assertSame(core, loader.getDispatcher("core"));
		// A second call returns the map it already holds rather than loading again.
		assertSame(map, loader.creator());
	}

	@Test
	public void missingEntryClassRetriesOnceAfterClearingThenNull() throws Exception {
		File apk = new File(app.getCacheDir(), "assets.apk");
		// Entry names carry the "assets/" prefix so that the AssetManager built from this zip
		// serves them as common/modules.cfg and common/core.jar.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/common/modules.cfg"));
		// The module line names an entry class the jar does not contain, so loading fails only at
		// the class lookup.
		zip.write("module core core.jar standin.plugin.Missing\ncommand LOGIN core\n".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("assets/common/core.jar"));
		// The real jar is copied so that the file copy and the load succeed and only the class
		// lookup fails.
		app.getAssets().open("common/core.jar").transferTo(zip);
		zip.close();
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		Session.setCurrentContext(new ContextWrapper(app) {
			// Returning itself as the application context keeps the loader on these assets rather
			// than the app's own.
			public Context getApplicationContext() { return this; }
			public AssetManager getAssets() { return assets; }
		});

		assertNull(DexLoader.getInstance().creator());
		// Two creator lines and two releaseJar lines: the first attempt fails, the jar is
		// released, one retry fails the same way, and creator gives up with null.
		assertEquals(2, logs(Log.DEBUG).stream().filter(l -> l.endsWith("`creator`==creator==")).count());
		assertEquals(2, logs(Log.DEBUG).stream().filter(l -> l.endsWith("`releaseJar`==releaseJar==")).count());
		// Only the odex folder is left, because the failed jar was released both times.
		assertArrayEquals(new String[] {"odex"}, jars.list());
	}

	@Test
	public void compareFileContentMd5KeepsUnchangedJarAndReleasesChangedOne() throws Exception {
		DexLoader loader = DexLoader.getInstance();
		loader.creator();
		File jar = new File(jars, "core.jar");
		File other = new File(jars, "other.txt");
		byte[] shipped = Files.readAllBytes(jar.toPath());
		assertTrue(other.createNewFile());
		// With the jar unchanged the call returns true and leaves the unrelated file in place.
		assertTrue(loader.compareFileContentMd5(jars.getPath(), ".jar"));
		assertTrue(other.exists());

		// Appending one byte changes the jar's MD5 without changing its name.
		Files.write(jar.toPath(), new byte[] {1}, StandardOpenOption.APPEND);
		assertTrue(loader.compareFileContentMd5(jars.getPath(), ".jar"));
		assertFalse(other.exists());
		// The changed jar was removed with the rest of the folder's contents and copied again from
		// assets, so the shipped bytes are back and other.txt is gone.
		assertArrayEquals(shipped, Files.readAllBytes(jar.toPath()));
	}

	@Test
	public void moduleReportsReachTheBoundEventListener() {
		GameAccount.getInstance().bindEventListener(new GameAccount.EventListener() {
			public void onLoginToPassportSuccess(String uid) { calls.add("loginOk " + uid); }
			public void onLoginToPassportFail(String c, String m) { calls.add("loginFail " + c + m); }
			public void onAutoLoginSuccess() { calls.add("autoOk"); }
			public void onAutoLoginFail() { calls.add("autoFail"); }
			public void onRegistToPassportSuccess(String uid) { calls.add("registOk " + uid); }
			public void onRegistToPassportFail(String c, String m) { calls.add("registFail " + c + m); }
			public void onLoginToPassportCancel() { calls.add("cancel"); }
			public void onPaySuccess(int r, String p, String o, String u) { calls.add("payOk " + r + p + o + u); }
			public void onPayFail(int r, String p, String o, String u) { calls.add("payFail " + r + p + o + u); }
			public void onShareSuccess(String t) { calls.add("shareOk " + t); }
			public void onShareFail(String t, String m) { calls.add("shareFail " + t + m); }
			public void onQuickLoginSuccess(String uid) { calls.add("quickOk " + uid); }
			public void onQuickLoginFail(String c) { calls.add("quickFail " + c); }
			public void onModifyPassportInformationSuccess() { calls.add("modifyOk"); }
			public void onLogoutSuccess() { calls.add("logout"); }
			public void onCloseWindow(int v) { calls.add("close " + v); }
		});
		DexLoader loader = DexLoader.getInstance();
		loader.creator();
		// This is the callback the loader handed to the dispatcher, so each code goes through the
		// SDK's own routing.
		SdkCallbackListener<Boolean, Object[]> listener = ((CoreDispatcher) loader.getDispatcher(Commands.LOGIN)).listener;
		for (int code = 1; code <= 16; code++) {
			// The two pay codes and CLOSE_WINDOW take an int as their first argument; every other
			// code gets two strings.
			boolean ints = code == SdkListener.PAY_SUCCESS || code == SdkListener.PAY_FAIL || code == SdkListener.CLOSE_WINDOW;
			// Each of the 16 codes is fired once and each call must return true.
			assertTrue(listener.callback(code, ints ? new Object[] {7, "b", "c", "d"} : new Object[] {"a", "b"}));
		}
		// One entry per code in order, so code 1 reaches onLoginToPassportSuccess and code 8
		// reaches onPaySuccess with all four values, while onQuickLoginFail and onCloseWindow use
		// only the first value.
		assertEquals(Arrays.asList("loginOk a", "loginFail ab", "autoOk", "autoFail", "registOk a", "registFail ab",
				"cancel", "payOk 7bcd", "payFail 7bcd", "shareOk a", "shareFail ab", "quickOk a", "quickFail a",
				"modifyOk", "logout", "close 7"), calls);
	}

	@Test
	public void warnLevelDropsDebugLines() {
		// Raises the level set in setUp, so debug lines from the load below are dropped.
		KSLog.setLoglevel(KSLogLevel.WARN);
		DexLoader.getInstance().creator();
		KSLog.error("Game", "pay", "failed", null);
		// Reading from VERBOSE shows that only the warning about the odex folder and the error
		// remain; the error is written as tag, method and message joined by backquotes.
		assertEquals(Arrays.asList(Log.WARN + " DexLoader`optimizeFolderPath`" + new File(jars, "odex"), Log.ERROR + " Game`pay`failed"),
				logs(Log.VERBOSE));
	}
}
