/*
 * Every result carries an int retCode; init results and login failure add a channelCode, and login
 * success carries authInfo instead of a message.
 */
package com.syverio.client.api.callback;

/**
 * The game's listener for init, login and logout results.
 */
public interface UserCallBack {
    void onInitSuccess(int retCode, String message, String channelCode);

    void onInitFail(int retCode, String message, String channelCode);

    void onLoginSuccess(int retCode, String authInfo);

    void onLoginFail(int retCode, String message, String channelCode);

    void onLoginCancel(int retCode, String message);

    void onLogoutFinish(int retCode, String message);
}
