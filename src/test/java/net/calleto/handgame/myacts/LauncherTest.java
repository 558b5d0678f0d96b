/*
 * Runs the launcher activity, mainActivity, under Robolectric against a GameServer that serves a
 * temporary folder, and checks several outcomes of its startup check: no update, an unreachable
 * server, a newer APK accepted or put off, a failed download and outdated data files, plus the
 * pre-check query. Each test may rewrite the served folder before building the activity, because
 * the server reads the folder on each request. Work that finishes on the main thread is awaited by
 * idling the main looper, both in click and in waitForStart.
 */
package net.calleto.handgame.myacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.calleto.common.UpdateManager;
import net.raldazo.nshz.xgen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	/**
	 * apk is the app's sourceDir, served is the folder GameServer answers from, and sd is where
	 * the tests expect downloads to be saved.
	 */
	private File apk, served, sd;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// actInstance is static, so it is cleared before and after each test to keep a guagua from
		// one test out of the next.
		guagua.actInstance = null;
		app = RuntimeEnvironment.getApplication();
		apk = new File("target/resources.ap_").getAbsoluteFile();
		// Gives the launcher a real APK to hash; the pre-check test hashes the same file to build
		// its expected apkmd5.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		sd = new File("/sdcard" + app.getFilesDir().getAbsolutePath());
		served = tmp.newFolder();
		// Version 1 is served by default; tests that want an update offer rewrite it with
		// version=2.
		zip(new File(served, "game.apk"), "assets/setting_version.cfg", "version=1");
		server = new GameServer(served, 80);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		guagua.actInstance = null;
		delete(sd);
		// Removes each emptied parent in turn; File.delete returns false on a directory that still
		// has entries, which ends the loop there.
		for (File p = sd.getParentFile(); p != null && p.delete(); p = p.getParentFile())
			;
	}

	@Test
	public void noUpdateShowsServerMessageThenStartsGame() throws Exception {
		zip(new File(served, "data1.bin"), "ver.txt", "3");
		sd.mkdirs();
		// The local copy has the same bytes and the same ver.txt "3" as the served file, so no
		// data download is due.
		Files.copy(new File(served, "data1.bin").toPath(), new File(sd, "data1.bin").toPath());
		Files.write(new File(served, "message.txt").toPath(), "Welcome back".getBytes());
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		assertEquals(app.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome back", shadowOf(d).getMessage());
		// The game must not start until the message dialog is dismissed.
		assertNull(shadowOf(a).peekNextStartedActivity());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertGameStarted(a, shadowOf(a).getNextStartedActivity());
		// Only the message dialog was ever shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unreachableUpdateServerStillStartsGame() throws Exception {
		server.stop();
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		assertGameStarted(a, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void failedApkDownloadStillStartsGame() throws Exception {
		zip(new File(served, "game.apk"), "assets/setting_version.cfg", "version=2");
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		// The file is removed after the offer appears but before it is accepted, so the download
		// gets GameServer's 404.
		new File(served, "game.apk").delete();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertGameStarted(a, waitForStart(a));
	}

	@Test
	public void newerApkLaterEndsProcess() throws Exception {
		zip(new File(served, "game.apk"), "assets/setting_version.cfg", "version=2");
		Robolectric.buildActivity(mainActivity.class).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.soft_update_title), shadowOf(d).getTitle());
		assertEquals(app.getString(R.string.soft_update_info), shadowOf(d).getMessage());
		assertEquals(app.getString(R.string.soft_update_updatebtn), d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(app.getString(R.string.soft_update_later), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		// Choosing later is expected to end the process instead of starting the game.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void newerApkUpdateDownloadsAndStartsInstaller() throws Exception {
		zip(new File(served, "game.apk"), "assets/setting_version.cfg", "version=2");
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog dl = ShadowAlertDialog.getLatestAlertDialog();
		// Taken before waiting, so it is the download dialog's bar.
		ProgressBar bar = dl.findViewById(R.id.update_progress);
		Intent i = waitForStart(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		File saved = new File(sd, "update.apk");
		assertEquals("file://" + saved, i.getDataString());
		assertArrayEquals(Files.readAllBytes(new File(served, "game.apk").toPath()), Files.readAllBytes(saved.toPath()));
		assertTrue(bar.getProgress() > 0);
	}

	@Test
	public void oldOrMissingDataFilesAreDownloadedInTurnThenGameStarts() throws Exception {
		zip(new File(served, "data1.bin"), "ver.txt", "2");
		zip(new File(served, "data2.bin"), "ver.txt", "3");
		sd.mkdirs();
		// Locally data1.bin is older (1 against 2) and data2.bin is missing, so both are due, one
		// dialog each, in turn.
		zip(new File(sd, "data1.bin"), "ver.txt", "1");
		// Read first because the list may already hold names; the test checks only what this
		// launch adds, each name followed by a comma.
		String before = UpdateManager.getDownloadedBinFiles();
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		assertGameStarted(a, waitForStart(a));
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			titles.add(shadowOf(d).getTitle());
		assertEquals(List.of("Updating  1/2", "Updating  2/2"), titles);
		for (String name : new String[] { "data1.bin", "data2.bin" })
			assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()), Files.readAllBytes(new File(sd, name).toPath()));
		assertEquals(before + "data1.bin,data2.bin,", UpdateManager.getDownloadedBinFiles());
	}

	@Test
	public void precheckUrlSendsSerialChannelAndApkMd5() throws Exception {
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		// Set after the activity is built, so the serial must be read when PrecheckUrl runs.
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
		mainActivity.PrecheckUrl();
		// %032x keeps the digest's leading zeros: a first byte of 0x0a gives "0a", which
		// BigInteger.toString(16) would shorten to "a".
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
		// The log must hold only this line, so building the activity must not send a pre-check
		// query of its own.
		assertEquals("&serial=867530900000001&channel=1001&channelclass=1&apkmd5=" + md5 + "\n",
				new String(Files.readAllBytes(new File(served, "check_test.log").toPath())));
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs what the click posted to the main looper before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent waitForStart(mainActivity a) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round; gives
		// null when nothing was started.
		for (int i = 0; i < 500 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * A started game means an intent aimed at guagua and a launcher that is finishing.
	 */
	private static void assertGameStarted(mainActivity a, Intent i) {
		assertEquals(guagua.class.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Replaces f with a zip of one entry holding text; GameServer reads that entry's first line as
	 * a version.
	 */
	private static void zip(File f, String entry, String text) throws IOException {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry(entry));
			z.write(text.getBytes());
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
