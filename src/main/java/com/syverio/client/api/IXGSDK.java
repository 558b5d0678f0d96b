/*
 * Declares the calls a game makes into the SDK: hooks matching Activity and Application callbacks,
 * account and payment actions, role, mission, currency and custom event reports that carry a
 * RoleInfo, and share, feedback and push entries. UserCallBack, given through setUserCallBack,
 * declares the init, login and logout results, while pay and exit take their listener with each
 * call. Most actions take an Activity plus a free-form customParams string.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * The SDK's public interface, implemented by SYVERIO.
 */
public interface IXGSDK {
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onStop(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    /**
     * Same arguments as Activity.onActivityResult, with the activity added first.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void setUserCallBack(UserCallBack userCallBack);
    void login(Activity activity, String customParams);
    void logout(Activity activity, String customParams);
    void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);
    void exit(Activity activity, ExitCallBack exitCallBack, String customParams);
    String getChannelId();
    void onCreateRole(RoleInfo roleInfo);
    void onEnterGame(RoleInfo roleInfo);
    void onRoleLevelup(RoleInfo roleInfo);
    void openUserCenter(Activity activity, String customParams);
    void switchAccount(Activity activity, String customParams);
    boolean isMethodSupport(String methodName);
    void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, String customParams);
    void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, String customParams);
    void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, String customParams);
    void onVirtualCurrencyPurchase(RoleInfo roleInfo, int amount, String customParams);
    void onVirtualCurrencyReward(RoleInfo roleInfo, String reason, int amount, String customParams);
    void onVirtualCurrencyConsume(RoleInfo roleInfo, String itemName, int amount, String customParams);
    /**
     * eventBody is an org.json JSONObject, while the other reports take a string customParams.
     */
    void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject eventBody);
    void setPingServer(String host);
    void onApplicationCreate(Context context);
    /**
     * Takes the base context, matching Application.attachBaseContext, which the platform calls
     * before Application.onCreate.
     */
    void onApplicationAttachBaseContext(Context base);
    void onApplicationTerminate(Context context);
    void releaseResource(Activity activity, String customParams);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onSaveInstanceState(Activity activity, Bundle outState);
    /**
     * Gets only the PayInfo; no PayResult is passed here, unlike the PayCallBack methods.
     */
    void onPayFinish(PayInfo payInfo);
    void xgShareLocalImage(String uid, String roleId, String shareChannle, String imagename, String title,
            String description, String targeturl);
    void xgPhotoShareActivity(String uid, String roleId, Activity activity, String title, String description,
            String targeturl);
    void xgFeedBack(Activity activity, String appuserid, String roleid, String rolename);
    void onPushMessage(PushInfo pushInfo);
}
