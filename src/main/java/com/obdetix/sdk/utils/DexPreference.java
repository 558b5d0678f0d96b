/*
 * Every call looks up the preferences through Session's context, so Session must hold a context
 * first; each write uses commit, which stores synchronously on the calling thread.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdetix.sdk.Session;

/**
 * SharedPreferences of the plug-in loader: whether the jars were released, and each file's MD5.
 */
public class DexPreference {
	private static final String PREF_NAME = "ksgamesdk_dex";
	private static final String KEY_RELEASE = "release";
	/**
	 * Keys are "md5_" plus the file name, so file a.jar is kept under md5_a.jar and cannot clash
	 * with the release key.
	 */
	private static final String MD5_PREFIX = "md5_";

	private static SharedPreferences getPreferences() {
		return Session.getCurrentContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isRelease() {
		return getPreferences().getBoolean(KEY_RELEASE, false);
	}

	public static void setRelease(boolean release) {
		getPreferences().edit().putBoolean(KEY_RELEASE, release).commit();
	}

	public static String getFileMd5Content(String fileName) {
		// A name never stored gives an empty string, not null.
		return getPreferences().getString(MD5_PREFIX + fileName, "");
	}

	public static void setFileMd5Content(String fileName, String md5) {
		getPreferences().edit().putString(MD5_PREFIX + fileName, md5).commit();
	}

	public static void removeFileMd5Content(String fileName) {
		getPreferences().edit().remove(MD5_PREFIX + fileName).commit();
	}
}
