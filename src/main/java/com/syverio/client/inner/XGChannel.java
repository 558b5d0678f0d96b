package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * A channel module: the channel's sign-in and billing, loaded by SDKFactory.
 */
public interface XGChannel {
    void onApplicationAttachBaseContext(Context base);
    void onApplicationCreate(Context context);
    void onApplicationTerminate(Context context);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onStop(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void setUserCallBack(UserCallBack userCallBack);
    void login(Activity activity, String customParams);
    void logout(Activity activity, String customParams);
    void switchAccount(Activity activity, String customParams);
    void openUserCenter(Activity activity, String customParams);
    void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);
    void exit(Activity activity, ExitCallBack exitCallBack, String customParams);
    void releaseResource(Activity activity, String customParams);
    String getChannelId();
    boolean isMethodSupported(String methodName);
    void onCreateRole(RoleInfo roleInfo);
    void onEnterGame(RoleInfo roleInfo);
    void onRoleLevelup(RoleInfo roleInfo);
}
