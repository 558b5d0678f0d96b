package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGLog;

/**
 * The one UserCallBack the channel is given. It forwards each result to the game's callback as
 * set at that moment, so the game may set or replace its callback at any time.
 */
public class UserCallBackWrapper implements UserCallBack {
    private volatile UserCallBack userCallBack;

    public void setUserCallBack(UserCallBack userCallBack) {
        this.userCallBack = userCallBack;
    }

    public void onInitSuccess(int retCode, String message, String channelCode) {
        XGLog.d("onInitSuccess " + retCode + " " + message + " " + channelCode);
        if (userCallBack != null) {
            userCallBack.onInitSuccess(retCode, message, channelCode);
        }
    }

    public void onInitFail(int retCode, String message, String channelCode) {
        XGLog.d("onInitFail " + retCode + " " + message + " " + channelCode);
        if (userCallBack != null) {
            userCallBack.onInitFail(retCode, message, channelCode);
        }
    }

    public void onLoginSuccess(int retCode, String authInfo) {
        XGLog.d("onLoginSuccess " + retCode + " " + authInfo);
        if (userCallBack != null) {
            userCallBack.onLoginSuccess(retCode, authInfo);
        }
    }

    public void onLoginFail(int retCode, String message, String channelCode) {
        XGLog.d("onLoginFail " + retCode + " " + message + " " + channelCode);
        if (userCallBack != null) {
            userCallBack.onLoginFail(retCode, message, channelCode);
        }
    }

    public void onLoginCancel(int retCode, String message) {
        XGLog.d("onLoginCancel " + retCode + " " + message);
        if (userCallBack != null) {
            userCallBack.onLoginCancel(retCode, message);
        }
    }

    public void onLogoutFinish(int retCode, String message) {
        XGLog.d("onLogoutFinish " + retCode + " " + message);
        if (userCallBack != null) {
            userCallBack.onLogoutFinish(retCode, message);
        }
    }
}
