/*
 * Checks the hot update that runs at application start against a local SdkUpdateServer on port
 * 18888. The server folder offers a newer channel module, a data module that no longer matches the
 * MD5 the server has taken, and a config file. The test waits for HotUpdate's handler thread to
 * end, then checks which modules were installed, that the temp folder was emptied, and how the
 * served config was merged into the shipped one.
 */
package com.syverio.client;

import static org.junit.Assert.*;

import android.app.Application;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.XGHelpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.SdkUpdateServer;

/** The update server runs before the app starts, so the app's own start-up check reaches it. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
	/**
	 * Shared by every test in the class; it is started once before the application and stopped
	 * once after.
	 */
	private static SdkUpdateServer server;

	/**
	 * Reads a properties file from disk and closes the stream even if parsing fails.
	 */
	private static Properties load(File file) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		Path folder = Files.createTempDirectory("sdk-update");
		// The number after the last dash is the module version the server offers; the files are
		// copies of the shipped modules.
		Files.copy(Paths.get("src/main/assets/syverio-channel.apk"), folder.resolve("syverio-channel-2.apk"));
		Files.copy(Paths.get("src/main/assets/syverio-data.apk"), folder.resolve("syverio-data-3.apk"));
		// A build number and portal URL differing from the shipped config, so the test can see
		// which values the app keeps.
		Files.write(folder.resolve("sdk_config.properties"), "XgBuildNumber=9\nXgPortalUrl=http://game-server.example/p\n".getBytes());
		server = new SdkUpdateServer(folder.toFile(), 18888,
				load(new File("src/main/assets/sdk_config.properties")).getProperty("XgAppKey"));
		server.start();
		// changed after the server took its MD5, so the app gets a data file that does not match
		Files.write(folder.resolve("syverio-data-3.apk"), "x".getBytes(), StandardOpenOption.APPEND);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startCheckTakesNewModulesWhoseMd5MatchesAndTheServersConfig() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Waits up to 20 seconds for the start-up check; the next line makes a timeout fail the
		// test instead of passing silently.
		HotUpdate.getHandlerThread().join(20000);
		assertFalse(HotUpdate.getHandlerThread().isAlive());
		assertEquals("syverio-channel-2.apk", XGHelpUtils.getAppName(app, "channel"));
		// The data module keeps its shipped name because the downloaded file failed the MD5 check.
		assertEquals("syverio-data.apk", XGHelpUtils.getAppName(app, "data"));
		String[] pwd = app.getDir("syverio-pwd", 0).list();
		Arrays.sort(pwd);
		assertArrayEquals(new String[] { "syverio-channel-2.apk", "syverio-data.apk" }, pwd);
		// Nothing downloaded is left in the temp folder, whether it was installed or rejected.
		assertEquals(0, app.getDir("temp", 0).list().length);
		assertArrayEquals(new String[] { "sdk_config.properties" }, app.getDir("syverio", 0).list());
		// No module file went unread during the check.
		assertTrue(ShadowLog.getLogsForTag("SYVERIO").stream().noneMatch(l -> l.msg.startsWith("can not read")));
		Properties config = load(new File(app.getDir("syverio", 0), "sdk_config.properties"));
		// The build number ends as 2, the channel module's version suffix, not the 9 in the served
		// config, while the portal URL below does come from the served config.
		assertEquals("2", config.getProperty("XgBuildNumber"));
		assertEquals("http://game-server.example/p", config.getProperty("XgPortalUrl"));
		// A key missing from the served config keeps its shipped value.
		assertEquals("standin.sdk.SdkChannel", config.getProperty("XgChannelClass"));
	}
}
