/*
 * Static logging front end that writes to Android's logcat under one fixed tag. Each public method
 * checks the configured level, then builds a backtick-separated class`method`message line,
 * appending an exception's stack trace when one is given, and routes it to Log.e, Log.w or Log.d.
 * The level is a single static field shared by all callers.
 */
package com.obdetix.log;

import android.util.Log;

import com.obdetix.log.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class KSLog {
	private static final String TAG = "KingSoftGameSdk";
	/**
	 * Starts at DEBUG until setLoglevel replaces it.
	 */
	private static KSLogLevel _logLevel = KSLogLevel.DEBUG;
	private static final String CLASS_NAME = KSLog.class.getSimpleName();

	/**
	 * 设置sdk日志级别
	 */
	public static void setLoglevel(KSLogLevel logLevel) {
		_logLevel = logLevel;
	}

	/**
	 * sdk Dlog
	 */
	public static void debug(String className, String methodName, String msg) {
		debug(className, methodName, msg, null);
	}

	/**
	 * sdk Dlog
	 */
	public static void debug(String className, String methodName, String msg, Exception e) {
		// A message passes when the configured level's position in KSLogLevel's declaration order
		// is at or after DEBUG's; the same rule with WARN and ERROR gates the other methods.
		if (_logLevel.ordinal() >= KSLogLevel.DEBUG.ordinal()) {
			log(KSLogLevel.DEBUG, className, methodName, msg, e);
		}
	}

	/**
	 * sdk Wlog
	 */
	public static void warn(String className, String methodName, String msg) {
		warn(className, methodName, msg, null);
	}

	/**
	 * sdk Wlog
	 */
	public static void warn(String className, String methodName, String msg, Exception e) {
		if (_logLevel.ordinal() >= KSLogLevel.WARN.ordinal()) {
			log(KSLogLevel.WARN, className, methodName, msg, e);
		}
	}

	/**
	 * sdk EMlog
	 */
	public static void error(String className, String methodName,
			String msg, Exception e) {
		if (_logLevel.ordinal() >= KSLogLevel.ERROR.ordinal()) {
			logError(className, methodName, msg, e);
		}
	}

	/**
	 * sdk logerror
	 */
	private static void logError(String className, String methodName,
			String msg, Exception e) {

		if (e != null) {
			if (!StringUtil.isNullOrEmpty(msg)) {
				msg = msg + "\r\n" + getStackTrace(e);
			} else {
				msg = getStackTrace(e);
			}
		}

		if (className == null)
			className = "";
		if (methodName == null)
			methodName = "";
		if (msg == null)
			msg = "";

		// Only errors are flattened to one line: newlines become <br> and carriage returns are
		// dropped, so an appended stack trace stays in a single logcat entry.
		String mark = String.format("%s`%s`%s", className, methodName,
				msg.replace("\n", "<br>").replace("\r", ""));
		sendSystemLog(KSLogLevel.ERROR, mark);
	}

	/**
	 * sdk log
	 */
	private static void log(KSLogLevel logType, String className, String methodName, String msg, Exception e) {
		if (e != null) {
			if (!StringUtil.isNullOrEmpty(msg)) {
				msg = msg + "\r\n" + getStackTrace(e);
			} else {
				msg = getStackTrace(e);
			}
		}
		// Null class or method names print as empty fields; a null message with no exception
		// prints as the text null, because %s formats null that way.
		msg = String.format("%s`%s`%s",
				className == null ? "" : className,
						methodName == null ? "" : methodName,
								msg);
		sendSystemLog(logType, msg);
	}


	/**
	 * sdk logdetail
	 */
	private static void sendSystemLog(KSLogLevel logType, String msg) {

		switch (logType) {
		case ERROR:
			Log.e(TAG, msg);
			break;

		case WARN:
			Log.w(TAG, msg);
			break;

		case DEBUG:
			Log.d(TAG, msg);
			break;

		// Any other level is dropped without output.
		default:
			break;
		}
	}

	/**
	 * sdk 错误栈
	 */
	private static String getStackTrace(Exception e) {
		// Prints the trace into an in-memory buffer and decodes it with the platform default
		// charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return baos.toString();
	}
}
