/*
 * Enumerates lifecycle, login, logout, pay and exit event kinds, each paired with a string tag
 * returned by getEventType().
 */
package com.syverio.client.inner.event;

/**
 * XG事件类型信息
 *
 */
public enum XGEventType {

    INIT("init"),

    ON_CREATE("create"),
    ON_DESTORY("destory"),
    ON_RESUME("resume"),
    ON_PAUSE("pause"),

    ON_START("start"),
    ON_RESTART("restart"),
    ON_STOP("stop"),
    ON_NEW_INTENT("newIntent"),
    ON_ACTIVITY_RESULT("activityResult"),


    LOGIN_BEGIN("loginBegin"),
    LOGIN_CALLBACK("loginCallback"),
    LOGIN_END("loginEnd"),

    LOGOUT_BEGIN("logoutBegin"),
    LOGOUT_CALLBACK("logoutCallback"),
    LOGOUT_END("logoutEnd"),

    PAY_BEGIN("payBegin"),
    PAY_CALLBACK("payCallback"),
    PAY_END("payEnd"),

    EXIT_BEGIN("exitBegin");


    private String event;

    XGEventType(String event) {
        this.event = event;
    }

    /**
     * Returns the string tag, not name(); for ON_NEW_INTENT that is "newIntent", so comparisons
     * against event keys must use these exact strings.
     */
    public String getEventType() {
        return event;
    }

}
