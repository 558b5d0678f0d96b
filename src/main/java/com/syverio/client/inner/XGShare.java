package com.syverio.client.inner;

import android.app.Activity;

import java.util.Map;

/**
 * A share module, loaded by SDKFactory.
 */
public interface XGShare {
    /**
     * appIds holds "wechatappid", "weiboappid" and "qqappid".
     */
    void xgShareinit(Activity activity, Map<String, String> appIds);
    void xgShareLocalImage(String uid, String roleId, String shareChannle, String imagename, String title,
            String description, String targeturl);
    void xgPhotoShareActivity(String uid, String roleId, Activity activity, String title, String description,
            String targeturl);
}
