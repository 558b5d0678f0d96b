// Stand-in for an analytics module (an XGDataMonitor loaded by SDKFactory): it logs each report.
package standin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.XGDataMonitor;

import org.json.JSONObject;

public class SdkDataMonitor implements XGDataMonitor {
	private static final String TAG = "SdkDataMonitor";

	public void onApplicationAttachBaseContext(Context base) { Log.d(TAG, "onApplicationAttachBaseContext " + base); }
	public void onApplicationCreate(Context context) { Log.d(TAG, "onApplicationCreate " + context); }
	public void onCreate(Activity activity) { Log.d(TAG, "onCreate " + activity); }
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
	public void login(Activity activity, String customParams) { Log.d(TAG, "login " + activity + " " + customParams); }
	public void onPay(Activity activity, PayInfo payInfo, String customParams) { Log.d(TAG, "onPay " + activity + " " + payInfo + " " + customParams); }
	public void onPayFinish(PayInfo payInfo) { Log.d(TAG, "onPayFinish " + payInfo); }
	public void onEnterGame(RoleInfo roleInfo, String customParams) { Log.d(TAG, "onEnterGame " + roleInfo + " " + customParams); }
	public void onRoleLevelUp(RoleInfo roleInfo, String customParams) { Log.d(TAG, "onRoleLevelUp " + roleInfo + " " + customParams); }
	public void onMissionBegin(RoleInfo roleInfo, String missionName, String missionId, String customParams) {
		Log.d(TAG, "onMissionBegin " + roleInfo + " " + missionName + " " + missionId + " " + customParams);
	}
	public void onMissionSuccess(RoleInfo roleInfo, String missionName, String missionId, String customParams) {
		Log.d(TAG, "onMissionSuccess " + roleInfo + " " + missionName + " " + missionId + " " + customParams);
	}
	public void onMissionFail(RoleInfo roleInfo, String missionName, String missionId, String customParams) {
		Log.d(TAG, "onMissionFail " + roleInfo + " " + missionName + " " + missionId + " " + customParams);
	}
	public void onVirtalCurrencyPurchase(RoleInfo roleInfo, int amount, String customParams) {
		Log.d(TAG, "onVirtalCurrencyPurchase " + roleInfo + " " + amount + " " + customParams);
	}
	public void onVirtualCurrencyReward(RoleInfo roleInfo, String reason, int amount, String customParams) {
		Log.d(TAG, "onVirtualCurrencyReward " + roleInfo + " " + reason + " " + amount + " " + customParams);
	}
	public void onVirtalCurrencyConsume(RoleInfo roleInfo, String itemName, int amount, String customParams) {
		Log.d(TAG, "onVirtalCurrencyConsume " + roleInfo + " " + itemName + " " + amount + " " + customParams);
	}
	public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject eventBody) {
		Log.d(TAG, "onEvent " + roleInfo + " " + eventId + " " + eventDesc + " " + eventVal + " " + eventBody);
	}
	public void setPingServer(String host) { Log.d(TAG, "setPingServer " + host); }
	public void onPushMessage(PushInfo pushInfo) { Log.d(TAG, "onPushMessage " + pushInfo); }
}
