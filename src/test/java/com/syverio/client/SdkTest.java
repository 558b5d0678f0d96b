/*
 * Drives the SDK through the game activity guagua under Robolectric, with the application started
 * from the manifest so the modules are loaded before each test. XGEventBus events are collected
 * into events as "key:payload", and what the channel and data-monitor modules did is read back
 * from their log tags with logged(). lua() waits for a marker task on the GL thread so that Lua
 * calls queued before it are in the LuaBridge log. The tests cover start-up loading, an update
 * answer that does not decrypt, lifecycle forwarding, login, pay, exit, role reports, sharing and
 * feedback, and quiet returns when no module is configured.
 */
package com.syverio.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.XGEventListener;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.calleto.handgame.myacts.guagua;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.sdk.SdkChannel;

/** The app as the manifest starts it (ExampleApplication loads the SDK), then guagua, the game screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	/**
	 * Filled by the listener below; events 0 to 2 come from create, start and resume, so the first
	 * event a test causes is at index 3.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * An empty payload leaves a trailing colon, as in "loginBegin:".
	 */
	private final XGEventListener listener = e -> events.add(e.eventKey() + ":" + e.eventPayload());
	private Application app;
	private ActivityController<guagua> controller;
	private guagua game;

	@Before
	public void setUp() {
		// Clears the statics that the previous activity and the pay test leave set, since they
		// outlive a single test.
		guagua.actInstance = null;
		SdkChannel.paid = false;
		app = RuntimeEnvironment.getApplication();
		// The bus is a shared instance, so the listener is removed in tearDown to keep it from
		// collecting events in later tests.
		XGEventBus.instance().register(listener);
	}

	@After
	public void tearDown() {
		XGEventBus.instance().unregister(listener);
		guagua.actInstance = null;
		SdkChannel.paid = false;
	}

	private void startGame() {
		controller = Robolectric.buildActivity(guagua.class).setup();
		game = controller.get();
		// Runs work posted to the main looper during start-up, such as the init toast.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/**
	 * True when any message under the tag starts with start and contains part; an empty part
	 * matches any message with that start.
	 */
	private static boolean logged(String tag, String start, String part) {
		for (String msg : logs(tag)) {
			if (msg.startsWith(start) && msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns once a task queued to the GL thread has run, so Lua calls queued before it are
	 * logged; fails after 10 seconds.
	 */
	private List<String> lua() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		game.runOnGLThread(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return logs("LuaBridge");
	}

	@Test
	public void appStartLoadsModulesAndChannelInitReachesGame() throws Exception {
		assertTrue(logged("SdkChannel", "onApplicationAttachBaseContext", ""));
		assertTrue(logged("SdkChannel", "onApplicationCreate", ""));
		assertTrue(logged("SdkDataMonitor", "onApplicationCreate", ""));
		// The modules at start are the shipped ones, since this class starts no update server.
		assertEquals(Arrays.asList("syverio-channel.apk", "syverio-data.apk"),
				Arrays.asList(app.getDir("syverio-pwd", 0).list()).stream().sorted().toList());
		// The start-up update check must end before the syverio folder is checked.
		HotUpdate.getHandlerThread().join(20000);
		assertArrayEquals(new String[] { "sdk_config.properties" }, app.getDir("syverio", 0).list());
		startGame();
		// The init message from the channel module reaches the game as a toast once the activity
		// has started.
		assertEquals("init success.init success,channelCode is standin", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateAnswerWhoseDataDoesNotDecryptEndsTheCheck() throws Exception {
		// Lets the start-up check end first so it cannot take the answer set up below.
		HotUpdate.getHandlerThread().join(20000);
		File folder = Files.createTempDirectory("sdk-update").toFile();
		// The answer reports code 0 but carries data that does not decrypt.
		Files.write(new File(folder, "query-update-version").toPath(), "{\"code\":\"0\",\"data\":\"x\"}".getBytes());
		GameServer server = new GameServer(folder, 18888);
		server.start();
		HandlerThread thread = new HandlerThread("syverio-hotupdate");
		thread.start();
		// The start-up thread has already ended, so a new thread is started and installed for
		// httpPostParse.
		HotUpdate.setHandlerThread(thread);
		try {
			HotUpdate.httpPostParse(app);
		} finally {
			server.stop();
		}
		thread.join(5000);
		// The thread ends within 5 seconds, so the undecryptable answer stopped the check rather
		// than leaving it waiting.
		assertFalse(thread.isAlive());
	}

	@Test
	public void lifecycleReachesChannelMonitorAndListeners() {
		startGame();
		// Runs the activity through a full background and return cycle.
		controller.pause().stop().restart().resume();
		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same object after the change shows the activity handled the new orientation itself
		// instead of being recreated.
		assertSame(game, controller.get());
		assertTrue(logged("SdkChannel", "onConfigurationChanged " + game, "land"));
		controller.pause().stop().destroy();
		// Each lifecycle step raises one bus event in order; the destroy event key is spelled
		// "destory".
		assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume", "pause",
				"stop", "destory"), events.stream().map(e -> e.split(":")[0]).toList());
		// Each lifecycle call reached both the channel and the data monitor with this activity.
		for (String call : new String[] { "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy" }) {
			assertTrue(call, logged("SdkChannel", call + " " + game, ""));
			assertTrue(call, logged("SdkDataMonitor", call + " " + game, ""));
		}
	}

	@Test
	public void loginGivesLuaTheChannelsAuthInfo() throws Exception {
		startGame();
		game.sdkLogin();
		// Login raises a begin and an end event right after the three start-up events.
		assertEquals(Arrays.asList("loginBegin:", "loginEnd:"), events.subList(3, 5));
		assertTrue(logged("SdkDataMonitor", "login " + game, ""));
		// The Lua callback carries the device id as userId and the configured channel id.
		assertEquals(Arrays.asList("plat_login_result({\"userId\":\"" + XGInfo.getXGDeviceId() + "\",\"channelId\":\"standin\"})"),
				lua());
	}

	@Test
	public void payIsReportedAndAnsweredUnpaidUnlessTheChannelIsSwitchedToPaid() {
		startGame();
		game.sdkPay(6, "u1", "gem", 10, "r1", "bob", 2, "item7", "CNY", "12", "3", "s1", "guild", "99", "order-1");
		// The pay info carries the uid and the product id, which is the eighth argument.
		assertTrue(events.get(3).startsWith("payBegin:PayInfo{uid=u1, productId=item7"));
		assertTrue(logged("SdkDataMonitor", "onPay " + game, "customInfo=order-1"));
		// The channel answers unpaid with code -1, so the pay is reported as failed and the
		// monitor gets no finish report.
		assertTrue(logged("SYVERIO", "onPayFail PayInfo{uid=u1", "PayResult{code=-1, message=unpaid}"));
		assertFalse(logged("SdkDataMonitor", "onPayFinish", ""));

		// Switches the channel's answer so the same pay succeeds; a new custom info tells the
		// second pay's lines apart.
		SdkChannel.paid = true;
		game.sdkPay(6, "u1", "gem", 10, "r1", "bob", 2, "item7", "CNY", "12", "3", "s1", "guild", "99", "order-2");
		assertTrue(logged("SYVERIO", "onPaySuccess PayInfo{uid=u1", "order-2"));
		assertTrue(logged("SdkDataMonitor", "onPayFinish PayInfo{uid=u1", "order-2"));
	}

	@Test
	public void exitReleasesTheChannelAndTellsLua() throws Exception {
		startGame();
		game.sdkExit();
		// Exit raises its begin event right after the start-up events.
		assertEquals("exitBegin:", events.get(3));
		assertTrue(logged("SdkChannel", "releaseResource " + game, ""));
		assertEquals(Arrays.asList("plat_exit_app()"), lua());
	}

	@Test
	public void roleReportsCarryTheRoleAndNewLevel() {
		startGame();
		game.setRoleInfo("u1", "r1", "bob", "s1", "z1", "10", "server one", "3", "500", "guild");
		game.sdkEntergame();
		game.sdkCreateRole();
		game.sdkLevelUp("12");
		// Shared start of every role report; only the level after it changes.
		String role = "RoleInfo{uid=u1, roleId=r1, roleName=bob, serverId=s1, zoneId=z1, roleLevel=";
		// Entering the game and creating a role report the level from setRoleInfo.
		assertTrue(logged("SdkChannel", "onEnterGame " + role + "10", ""));
		assertTrue(logged("SdkDataMonitor", "onEnterGame " + role + "10", ""));
		assertTrue(logged("SdkChannel", "onCreateRole " + role + "10", ""));
		// After sdkLevelUp the reports carry the new level 12 and keep the zone name set earlier.
		assertTrue(logged("SdkChannel", "onRoleLevelup " + role + "12", "zoneName=server one"));
		// The monitor's report also carries gender and role type values that are not among
		// setRoleInfo's arguments.
		assertTrue(logged("SdkDataMonitor", "onRoleLevelUp " + role + "12", "gender=m, roleType=1"));
	}

	@Test
	public void shareOpensAChooserAndFeedbackShowsTheIds() {
		startGame();
		SYVERIO.getInstance().xgShareLocalImage("u1", "r1", "wechat", "/sdcard/shot.png", "Look", "my castle",
				"http://game-server.example/c");
		// Sharing a local image opens a chooser that wraps the send intent.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared text joins the description and the link with one space.
		assertEquals("my castle http://game-server.example/c", send.getStringExtra(Intent.EXTRA_TEXT));

		SYVERIO.getInstance().xgPhotoShareActivity("u1", "r1", game, "Look", "my hero", "http://game-server.example/h");
		send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("my hero http://game-server.example/h", send.getStringExtra(Intent.EXTRA_TEXT));

		SYVERIO.getInstance().xgFeedBack(game, "u1", "r1", "bob");
		// The feedback toast shows the app id and channel id from the config with the user and
		// role passed in.
		assertEquals("feedback appId=10001 channelId=standin userId=u1 roleId=r1 roleName=bob",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoModuleConfiguredEveryCallReturnsQuietly() throws Exception {
		// Overwrites the config with ids only and no module classes, then reloads the SDK from it.
		try (FileWriter w = new FileWriter(new File(app.getDir("syverio", 0), "sdk_config.properties"))) {
			w.write("XgAppId=10001\nXgChannelId=standin\n");
		}
		SDKFactory.load(app);
		// Clears the logs so that only lines from the start below are checked.
		ShadowLog.clear();
		startGame();
		assertTrue(logged("SYVERIO", "未发现任何渠道实现", ""));
		// None of these calls may throw, even with no channel behind them.
		game.sdkLogin();
		game.sdkPay(6, "u1", "gem", 10, "r1", "bob", 2, "item7", "CNY", "12", "3", "s1", "guild", "99", "order-1");
		game.sdkExit();
		game.setRoleInfo("u1", "r1", "bob", "s1", "z1", "10", "server one", "3", "500", "guild");
		game.sdkLevelUp("12");
		SYVERIO.getInstance().xgShareLocalImage("u1", "r1", "wechat", "/sdcard/shot.png", "Look", "x", "y");
		SYVERIO.getInstance().xgFeedBack(game, "u1", "r1", "bob");
		// No call reached Lua.
		assertTrue(lua().isEmpty());
		controller.pause().stop().destroy();
		// The channel id is empty although the config sets XgChannelId, since it comes from a
		// channel and none is loaded.
		assertEquals("", SYVERIO.getInstance().getChannelId());
		assertFalse(SYVERIO.getInstance().isMethodSupport("login"));
		assertTrue(logged("SYVERIO", "can not find SYVERIO channel implement", ""));
		assertTrue(logs("SdkChannel").isEmpty() && logs("SdkDataMonitor").isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}
}
