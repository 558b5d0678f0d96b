package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * A data monitor module: the game's analytics, loaded by SDKFactory.
 */
public interface XGDataMonitor {
    void onApplicationAttachBaseContext(Context base);
    void onApplicationCreate(Context context);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onStop(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void login(Activity activity, String customParams);
    void onPay(Activity activity, PayInfo payInfo, String customParams);
    void onPayFinish(PayInfo payInfo);
    void onEnterGame(RoleInfo roleInfo, String customParams);
    void onRoleLevelUp(RoleInfo roleInfo, String customParams);
    void onMissionBegin(RoleInfo roleInfo, String missionName, String missionId, String customParams);
    void onMissionSuccess(RoleInfo roleInfo, String missionName, String missionId, String customParams);
    void onMissionFail(RoleInfo roleInfo, String missionName, String missionId, String customParams);
    void onVirtalCurrencyPurchase(RoleInfo roleInfo, int amount, String customParams);
    void onVirtualCurrencyReward(RoleInfo roleInfo, String reason, int amount, String customParams);
    void onVirtalCurrencyConsume(RoleInfo roleInfo, String itemName, int amount, String customParams);
    void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject eventBody);
    void setPingServer(String host);
    void onPushMessage(PushInfo pushInfo);
}
