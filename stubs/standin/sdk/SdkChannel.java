// Stand-in for a channel's sign-in and billing module (an XGChannel loaded by SDKFactory).
package standin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.inner.XGChannel;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkChannel implements XGChannel {
	private static final String TAG = "SdkChannel";
	/** Pays answer unpaid unless a test sets this. */
	public static boolean paid = false;
	private UserCallBack userCallBack;

	public void setUserCallBack(UserCallBack userCallBack) {
		this.userCallBack = userCallBack;
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
		// Like a channel that initialises in the background, the result arrives later on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				userCallBack.onInitSuccess(0, "init success", getChannelId());
			}
		});
	}

	/**
	 * Answers success at once, with the device id as the user id; no sign-in takes place, unlike a
	 * real channel's sign-in module.
	 */
	public void login(Activity activity, String customParams) {
		JSONObject authInfo = new JSONObject();
		try {
			authInfo.put("userId", XGInfo.getXGDeviceId());
			authInfo.put("channelId", getChannelId());
		} catch (JSONException e) {
			Log.e(TAG, "login", e);
		}
		userCallBack.onLoginSuccess(0, authInfo.toString());
	}

	public void logout(Activity activity, String customParams) {
		userCallBack.onLogoutFinish(0, "logout");
	}

	public void switchAccount(Activity activity, String customParams) {
		logout(activity, customParams);
		login(activity, customParams);
	}

	/**
	 * No billing happens: the result rests only on the static paid flag, not on any payment as in
	 * a real channel.
	 */
	public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
		if (paid) {
			payCallBack.onPaySuccess(payInfo, new PayResult(0, "paid"));
		} else {
			payCallBack.onPayFail(payInfo, new PayResult(-1, "unpaid"));
		}
	}

	public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
		exitCallBack.doExit();
	}

	public String getChannelId() {
		return XGInfo.getChannelId();
	}

	public boolean isMethodSupported(String methodName) {
		return Arrays.asList("login", "logout", "switchAccount", "pay", "exit").contains(methodName);
	}

	public void onApplicationAttachBaseContext(Context base) { Log.d(TAG, "onApplicationAttachBaseContext " + base); }
	public void onApplicationCreate(Context context) { Log.d(TAG, "onApplicationCreate " + context); }
	public void onApplicationTerminate(Context context) { Log.d(TAG, "onApplicationTerminate " + context); }
	public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy " + activity); }
	public void onResume(Activity activity) { Log.d(TAG, "onResume " + activity); }
	public void onPause(Activity activity) { Log.d(TAG, "onPause " + activity); }
	public void onStart(Activity activity) { Log.d(TAG, "onStart " + activity); }
	public void onRestart(Activity activity) { Log.d(TAG, "onRestart " + activity); }
	public void onStop(Activity activity) { Log.d(TAG, "onStop " + activity); }
	public void onNewIntent(Activity activity, Intent intent) { Log.d(TAG, "onNewIntent " + activity + " " + intent); }
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode + " " + data);
	}
	public void onBackPressed(Activity activity) { Log.d(TAG, "onBackPressed " + activity); }
	public void onConfigurationChanged(Activity activity, Configuration newConfig) { Log.d(TAG, "onConfigurationChanged " + activity + " " + newConfig); }
	public void onSaveInstanceState(Activity activity, Bundle outState) { Log.d(TAG, "onSaveInstanceState " + activity + " " + outState); }
	public void openUserCenter(Activity activity, String customParams) { Log.d(TAG, "openUserCenter " + activity + " " + customParams); }
	public void releaseResource(Activity activity, String customParams) { Log.d(TAG, "releaseResource " + activity + " " + customParams); }
	public void onCreateRole(RoleInfo roleInfo) { Log.d(TAG, "onCreateRole " + roleInfo); }
	public void onEnterGame(RoleInfo roleInfo) { Log.d(TAG, "onEnterGame " + roleInfo); }
	public void onRoleLevelup(RoleInfo roleInfo) { Log.d(TAG, "onRoleLevelup " + roleInfo); }
}
