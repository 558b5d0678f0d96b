/*
 * Helpers around the SDK's private storage and requests: app-private dirs from Context.getDir, a
 * SharedPreferences file recording which file holds each module kind, stream copying, and request
 * signing that sorts name/value parameters and hashes them with XGInfo's app key through
 * MD5Util.toHex.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XGHelpUtils {
    private static final String PREFS = "syverio";

    /**
     * Whether the file name is one of the kind named by key ("channel", "data", ...).
     */
    public static boolean isExitFile(String name, String key) {
        // A case-sensitive substring test, so any name containing the key matches, e.g.
        // "x-channel-2.jar" for "channel".
        return name.contains(key);
    }

    /**
     * Remembers, across starts, which file holds the current module of the given kind.
     */
    public static void saveAppName(Context context, String key, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, name).commit();
    }

    public static String getAppName(Context context, String key) {
        // Returns null for a key never saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static File getXGDir(Context context, String name) {
        // getDir creates the directory when it is missing.
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    public static File getXGFile(Context context, String dir, String name) {
        // Only builds the path; the file itself is not created.
        return new File(getXGDir(context, dir), name);
    }

    public static void copyFile(String src, String dst) throws IOException {
        copyStream(new FileInputStream(src), new FileOutputStream(dst));
    }

    /**
     * Copies in to out, then closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            // Writes only the n bytes just read, so a short last chunk is copied exactly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void addParam(List<NameValuePair> params, String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public static String getAndroidSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * MD5 hex of "k1=v1&k2=v2&...&key=<app key>", the parameters sorted by name.
     */
    public static String getSign(List<NameValuePair> params) throws Exception {
        // Sorting a copy leaves the caller's list in its own order.
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            public int compare(NameValuePair a, NameValuePair b) {
                // compareTo orders by UTF-16 code units, so uppercase names come before lowercase,
                // e.g. Z before a; the sort is stable, so equal names keep their input order.
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : sorted) {
            // Values go in raw, not URL-encoded, and null shows as the text null; e.g. b=2 and a=1
            // give "a=1&b=2&key=" plus the app key.
            sb.append(pair.getName()).append('=').append(pair.getValue()).append('&');
        }
        sb.append("key=").append(XGInfo.getXGAppKey());
        return MD5Util.toHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
    }
}
