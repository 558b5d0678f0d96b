/*
 * Tests the game screen guagua's own features under Robolectric with native graphics: the views
 * built at start, event reporting, the shake detector, GPS reporting, toasts, the web view layer,
 * notifications, the face picture upload dialog, runtime permission requests and the video
 * activity. Values passed to Lua are read from the LuaBridge log by lua(), which lets two
 * GL-thread tasks run so that a call posted from within a first task is logged as well. A local
 * GameServer on port 18897 takes the face upload.
 */
package net.calleto.handgame.myacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.VideoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import standin.GameServer;

/**
 * guagua is started directly with the launcher's statics set: mainActivity.ctx is a built but not
 * created mainActivity (its onCreate would run the launcher), and mainActivity.PrecheckR() fills the
 * package name from the aapt output set as the app's sourceDir. Lua calls are read from the log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	private Application app;
	private guagua game;

	@Before
	public void setUp() {
		guagua.actInstance = null;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
				new File("target/resources.ap_").getAbsolutePath();
		mainActivity.ctx = Robolectric.buildActivity(mainActivity.class).get();
		mainActivity.PrecheckR();
		// Clears the launcher's log lines so each tag read later only holds lines from the game
		// screen.
		ShadowLog.clear();
		game = Robolectric.buildActivity(guagua.class).setup().get();
	}

	@After
	public void tearDown() {
		guagua.actInstance = null;
	}

	private List<String> lua() throws InterruptedException {
		// Two hops: the first lets queued work run, and the second lets any Lua call posted from
		// that work run too.
		for (int hop = 0; hop < 2; hop++) {
			CountDownLatch done = new CountDownLatch(1);
			game.runOnGLThread(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LuaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOpensWithGameViewWebLayerAdjustPushAndSdk() throws Exception {
		idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The content holds the game view and, as the second child, the LinearLayout used as the
		// web layer.
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		// The first line under this tag shows that the reporting SDK's config was rejected at
		// start.
		assertEquals("AdjustConfig not initialized correctly", ShadowLog.getLogsForTag("Adjust").get(0).msg);
		// The push registration id is already set after start.
		assertFalse(game.getJPushRegId().isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("init success."));
		// A broadcast with the message action must reach the receiver, which logs the title and
		// message.
		app.sendBroadcast(new Intent(guagua.MESSAGE_RECEIVED_ACTION).putExtra(guagua.KEY_TITLE, "t").putExtra(guagua.KEY_MESSAGE, "m"));
		idle();
		assertTrue(ShadowLog.getLogsForTag("MyReceiver").get(0).msg.contains("title: t, message: m"));

		View decor = game.getWindow().getDecorView();
		// Lays out the window at 480 by 320 so it can be drawn into a bitmap of the same size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 320);
		Bitmap shot = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(shot));
		// Saves the rendered screen as an image under target for viewing.
		try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The pixel at (240, 200) must be the expected dark green of the drawn screen.
		assertEquals(Color.rgb(0, 96, 48), shot.getPixel(240, 200));
	}

	@Test
	public void adjustEventsReachAdjust() {
		game.AddAdjustEvent("revenue", "abc123", "CNY", "6.00");
		// An empty revenue string must not stop the event from being passed on.
		game.AddAdjustEvent("plain", "def456", "CNY", "");
		int seen = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
			seen += item.msg.equals("Adjust not initialized correctly") ? 1 : 0;
		}
		// Both events were passed to the reporting SDK, which logs one line each because it is not
		// initialized.
		assertEquals(2, seen);
	}

	@Test
	public void shakesCallLuaAndEndSensorStops() throws Exception {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = Shadow.extract(sm);
		// Adds an accelerometer so startSensor finds one to register on.
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		game.startSensor(2);
		// With these events, the strong readings at 1000 and 1100 ms and the weak one at 2000 ms
		// call no Lua, and the strong one at 3000 ms calls onShake once.
		shake(ssm, 1000, 30f);
		shake(ssm, 1100, 30f);
		shake(ssm, 2000, 2f);
		assertTrue(lua().isEmpty());
		shake(ssm, 3000, 30f);
		assertEquals(List.of("onShake()"), lua());
		game.endSensor();
		// endSensor unregisters the listener.
		assertTrue(ssm.getListeners().isEmpty());
	}

	private void shake(ShadowSensorManager ssm, long ms, float x) {
		// Values are the x, y and z readings with about 9.8 on z, and the timestamp is converted
		// from milliseconds to nanoseconds.
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[] { x, 0f, 9.8f })
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setTimestamp(ms * 1000000L).build());
	}

	@Test
	public void gpsPositionGoesToLua() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With both providers disabled, the position sent to Lua falls back to 0.0, 0.0.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		game.getGpsPosition();
		idle();
		assertEquals(List.of("sendGpsPosition(0.0,0.0)"), lua());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(31.2);
		loc.setLongitude(121.5);
		// With GPS enabled, its last known location is sent; the log still holds the first call,
		// so this one is at index 1.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		game.getGpsPosition();
		idle();
		assertEquals("sendGpsPosition(31.2,121.5)", lua().get(1));
	}

	@Test
	public void toastsAndWebView() {
		game.ToastMsg("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		game.showSysMsgBox("box");
		idle();
		assertEquals("box", ShadowToast.getTextOfLatestToast());

		LinearLayout layer = (LinearLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
		// Arguments are left, top, width and height, which end up as the web view's left and top
		// margins and its size.
		game.displayWebView(10, 20, 300, 200);
		idle();
		WebView web = (WebView) layer.getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertArrayEquals(new int[] { 10, 20, 300, 200 }, new int[] { lp.leftMargin, lp.topMargin, lp.width, lp.height });
		game.updateURL("http://game-server.example/news.html");
		idle();
		assertEquals("http://game-server.example/news.html", shadowOf(web).getLastLoadedUrl());
		// Removing the web view empties the layer again.
		game.removeWebView();
		idle();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void notificationOpensMain2ActivityWhichBringsGameToFront() {
		guagua.AddNotification(game, "title", "msg", true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted with id 1234 and the app's icon.
		Notification n = shadowOf(nm).getNotification(1234);
		assertEquals(net.raldazo.nshz.xgen.R.drawable.icon, n.icon);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(main2Activity.class.getName(), open.getComponent().getClassName());

		main2Activity m2 = Robolectric.buildActivity(main2Activity.class, open).setup().get();
		assertEquals(guagua.class.getName(), shadowOf(m2).getNextStartedActivity().getComponent().getClassName());
		// main2Activity only starts guagua and finishes itself.
		assertTrue(m2.isFinishing());
	}

	@Test
	public void faceDialogUploadsGalleryPictureCancelAndFailedUploadAnswerNonZero() throws Exception {
		File folder = new File(app.getCacheDir(), "server");
		folder.mkdirs();
		GameServer server = new GameServer(folder, 18897);
		server.start();
		try {
			// A picture picked from the gallery is uploaded and Lua gets code 0, the file name and
			// the URL of the stored file named after the user.
			assertEquals(List.of("faceDialogResult(0,face.jpg,http://game-server.example:18897/bob_face.jpg)"), pickFromGallery());
			assertTrue(new File(folder, "bob_face.jpg").length() > 0);
		} finally {
			server.stop();
		}
		ShadowLog.clear();
		// With the server stopped, the same pick gives code 2 with the file name and an empty URL.
		assertEquals(List.of("faceDialogResult(2,face.jpg,)"), pickFromGallery());
		ShadowLog.clear();
		// Item 2 cancels the dialog and Lua gets code 1 with no file name or URL.
		openFaceDialog(2);
		idle();
		assertEquals(List.of("faceDialogResult(1,,)"), lua());
	}

	/**
	 * Picks item 1, which must start a pick intent, answers it with an 8 by 8 PNG, waits up to
	 * about 10 seconds for FaceUtil to finish while running main looper work, then returns the Lua
	 * calls.
	 */
	private List<String> pickFromGallery() throws Exception {
		FaceUtil face = openFaceDialog(1);
		Intent pick = shadowOf(face).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File pic = new File(app.getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(face).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		for (int i = 0; i < 100 && !face.isFinishing(); i++) {
			Thread.sleep(100);
			idle();
		}
		return lua();
	}

	/**
	 * Opens the dialog for the given upload URL and user name, builds FaceUtil from the intent
	 * guagua started, checks the dialog title and clicks the item at index choice.
	 */
	private FaceUtil openFaceDialog(int choice) {
		guagua.showFaceDialog("http://game-server.example:18897/upload", "bob");
		idle();
		FaceUtil face = Robolectric.buildActivity(FaceUtil.class, shadowOf(game).getNextStartedActivity()).setup().get();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Choose a picture", dialog.getTitle().toString());
		dialog.clickOnItem(choice);
		return face;
	}

	@Test
	public void permissionRequestedWhenNotGranted() {
		assertFalse(game.hasPermissionGetPhoneState());
		game.beginGetPermissionAtRuntimeForAndroidM();
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		// Without the permission, the call asks for READ_PHONE_STATE only.
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE }, asked.requestedPermissions);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game.beginGetPermissionAtRuntimeForAndroidM();
		assertTrue(game.hasPermissionGetPhoneState());
		// Once granted, the second call asks again for nothing, so the last request stays the
		// first one.
		assertSame(asked, shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void videoPlaysFromWritablePathInLandscapeAndFinishes() {
		// Only the file name of this path is used; the file is looked for in the app's files dir.
		VideoActivity.ms_strVideoFile = "movies/intro.mp4";
		VideoActivity.ms_strOrientation = "landscape";
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/intro.mp4", shadowOf(view).getVideoURIString());
		// Completing playback finishes the activity.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}
}
