/*
 * Null-safe emptiness checks; isEmpty delegates to isNullOrEmpty, so both always agree.
 */
package com.obdetix.log.util;

public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}
}
