/*
 * Holds shared constants for error reporting: integer severity levels, string category labels and
 * preset message texts, all public static final so callers reference them without an instance.
 */
package com.obdetix.log;

/**
 * 存储错误日志常量
 * 
 */
public class ErrorLogConst {
	// 错误级别
	public static final int ERROR_LEVEL_FATAL = 1;
	public static final int ERROR_LEVEL_ERR = 2;
	public static final int ERROR_LEVEL_WARNING = 3;
	/**
	 * The server levels 61 to 63 sit apart from the 1 to 3 range, so code must compare exact
	 * values rather than assume a contiguous scale.
	 */
	public static final int ERROR_LEVEL_SERVER_M9 = 61;
	public static final int ERROR_LEVEL_SERVER_JSON = 62;
	public static final int ERROR_LEVEL_SERVER_DATA = 63;

	// 错误类型
	public final static String ERROR_CAT_NETWORK = "network";
	public final static String ERROR_CAT_DOWNLOADFILE = "download";
	public final static String ERROR_CAT_RESOURCE = "resource";
	public final static String ERROR_CAT_IO = "io";
	public final static String ERROR_CAT_DB = "DB";
	/**
	 * Unlike the other category labels, this one contains a space.
	 */
	public final static String ERROR_CAT_LOGSIZE_TOO_LARGE = "large log";
	public final static String ERROR_CAT_JSON = "json";
	public final static String ERROR_CAT_CPAPI = "CP API";
	public final static String ERROR_CAT_INNERAPI = "INNER";
	public final static String ERROR_CAT_UNKNOWN = "unknown";

	// 预留的错误的message
	public final static String ERROR_MSG_JSON_EXCEPTION = "json解析异常";
	public final static String ERROR_MSG_JSON_PUT_EXCEPTION = "json存入数据异常";
	public final static String ERROR_MSG_JSON_GET_EXCEPTION = "获取json数据异常";
	public final static String ERROR_MSG_ACT_NO_RESULT_OR_NOT_FOUND = "方法不存在或执行无结果";

}
