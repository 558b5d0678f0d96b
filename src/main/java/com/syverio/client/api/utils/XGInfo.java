package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * The SDK's settings, read from sdk_config.properties in the app's "syverio" dir, and what the
 * SDK learns about the app and device.
 */
public class XGInfo {
    private static final String CONFIG = "sdk_config.properties";
    private static Properties props = new Properties();
    private static Context sContext;
    private static String screenSize;
    private static String packageName;
    private static String appVersion;
    private static String appVersionCode;

    public static void init(Context context) {
        sContext = context;
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(XGHelpUtils.getXGFile(context, "syverio", CONFIG));
            p.load(in);
            in.close();
        } catch (IOException e) {
            XGLog.e("can not read " + CONFIG, e);
        }
        props = p;
    }

    public static String getValue(String key) {
        return props.getProperty(key);
    }

    public static String getValue(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public static String getXGAppId() {
        return getValue("XgAppId");
    }

    public static String getXGAppKey() {
        return getValue("XgAppKey");
    }

    public static String getXGPlanId() {
        return getValue("XgPlanId");
    }

    public static String getXGAuthUrl() {
        return getValue("XgAuthUrl");
    }

    public static String getXGBuildNumber() {
        return getValue("XgBuildNumber");
    }

    public static String getChannelId() {
        return getValue("XgChannelId");
    }

    public static String getXGVersion() {
        return getValue("sdkVersion");
    }

    /**
     * An id made once for this device and kept in the SDK's preferences.
     */
    public static String getXGDeviceId() {
        SharedPreferences prefs = sContext.getSharedPreferences("syverio", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    /**
     * The build number of the settings shipped in assets, before any hot update.
     */
    public static String loadFromAssertGetBuildNumber(Context context) {
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG);
            p.load(in);
            in.close();
        } catch (IOException e) {
            XGLog.e("can not read assets " + CONFIG, e);
        }
        return p.getProperty("XgBuildNumber");
    }

    public static void setScreenSize(String size) {
        screenSize = size;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setAppVersionCode(String versionCode) {
        appVersionCode = versionCode;
    }
}
