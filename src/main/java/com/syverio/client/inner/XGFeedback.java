package com.syverio.client.inner;

import android.app.Activity;

/**
 * A feedback module, loaded by SDKFactory.
 */
public interface XGFeedback {
    void showTakoFeedback(Activity activity, String appId, String channelId, String appUserId, String roleId,
            String roleName);
}
