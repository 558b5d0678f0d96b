package com.obdetix.sdk;

import android.content.Context;

/**
 * Holds the context the game hands the SDK; it must be set before DexLoader is first used.
 */
public class Session {
	/**
	 * Null until setCurrentContext runs; JarEntryParser and DexPreference use it without a check.
	 */
	private static Context currentContext = null;

	public static Context getCurrentContext() {
		return currentContext;
	}

	public static void setCurrentContext(Context ctx) {
		currentContext = ctx;
	}
}
