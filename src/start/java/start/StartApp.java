package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;
import standin.SdkUpdateServer;

/**
 * The README's start command: Robolectric is the host. It starts the stand-in servers, does the host's part (the
 * installed APK path, mounted external storage, granted permissions), starts the manifest's launcher activity as
 * Android would and then each activity the app asks for, prints the app's log, and saves a picture of the screen it
 * reached as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static GameServer gameServer;
	private static SdkUpdateServer sdkServer;

	@BeforeClass
	public static void startServers() throws Exception {
		ShadowLog.stream = System.out;
		File game = new File("target/start/game-server"), sdk = new File("target/start/sdk-server");
		game.mkdirs();
		sdk.mkdirs();
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/sdk_config.properties")) {
			config.load(in);
		}
		gameServer = new GameServer(game, 80);
		gameServer.start();
		sdkServer = new SdkUpdateServer(sdk, 18888, config.getProperty("XgAppKey"));
		sdkServer.start();
	}

	@AfterClass
	public static void stopServers() {
		gameServer.stop();
		sdkServer.stop();
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
				new File("target/resources.ap_").getAbsolutePath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null) {
			System.out.println("[host] starting " + intent.getComponent().getClassName());
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
		}

		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[host] reached " + screen.getClass().getName() + ", picture: target/start-screen.png");
	}
}
