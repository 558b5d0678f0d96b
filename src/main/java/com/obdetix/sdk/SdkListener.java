/*
 * Shared as one eagerly built instance from getSdkListener. Each report looks up the listener at
 * call time, switches on the action code and casts the payload's slots to the chosen method's
 * parameter types, then answers true once that method has returned.
 */
package com.obdetix.sdk;

import com.obdetix.iface.Listener.SdkCallbackListener;

/**
 * The one callback every plug-in module reports through. It hands each report on to the
 * EventListener bound in GameAccount: one action code per EventListener method, the payload
 * holding that method's values in order. Answers whether a bound listener took the report.
 */
public class SdkListener implements SdkCallbackListener<Boolean, Object[]> {
	public static final int LOGIN_TO_PASSPORT_SUCCESS = 1;
	public static final int LOGIN_TO_PASSPORT_FAIL = 2;
	public static final int AUTO_LOGIN_SUCCESS = 3;
	public static final int AUTO_LOGIN_FAIL = 4;
	public static final int REGIST_TO_PASSPORT_SUCCESS = 5;
	public static final int REGIST_TO_PASSPORT_FAIL = 6;
	public static final int LOGIN_TO_PASSPORT_CANCEL = 7;
	public static final int PAY_SUCCESS = 8;
	public static final int PAY_FAIL = 9;
	public static final int SHARE_SUCCESS = 10;
	public static final int SHARE_FAIL = 11;
	public static final int QUICK_LOGIN_SUCCESS = 12;
	public static final int QUICK_LOGIN_FAIL = 13;
	public static final int MODIFY_PASSPORT_INFORMATION_SUCCESS = 14;
	public static final int LOGOUT_SUCCESS = 15;
	public static final int CLOSE_WINDOW = 16;

	private static final SdkListener sdkListener = new SdkListener();

	public static SdkCallbackListener<Boolean, Object[]> getSdkListener() {
		return sdkListener;
	}

	@Override
	public Boolean callback(int actionCode, Object[] v) {
		// Fetched on every report, so a listener bound or replaced in GameAccount applies from the
		// next report on.
		GameAccount.EventListener el = GameAccount.getInstance().getEventListener();
		if (el == null) {
			// No bound listener: the report is dropped and false tells the module so.
			return false;
		}
		switch (actionCode) {
		// Slots are read by position: v = {a, b} with LOGIN_TO_PASSPORT_FAIL calls
		// onLoginToPassportFail(a, b); a short array throws ArrayIndexOutOfBoundsException, a
		// wrong type ClassCastException, and codes without values never touch v, so it may be null
		// for them.
		case LOGIN_TO_PASSPORT_SUCCESS: el.onLoginToPassportSuccess((String) v[0]); break;
		case LOGIN_TO_PASSPORT_FAIL: el.onLoginToPassportFail((String) v[0], (String) v[1]); break;
		case AUTO_LOGIN_SUCCESS: el.onAutoLoginSuccess(); break;
		case AUTO_LOGIN_FAIL: el.onAutoLoginFail(); break;
		case REGIST_TO_PASSPORT_SUCCESS: el.onRegistToPassportSuccess((String) v[0]); break;
		case REGIST_TO_PASSPORT_FAIL: el.onRegistToPassportFail((String) v[0], (String) v[1]); break;
		case LOGIN_TO_PASSPORT_CANCEL: el.onLoginToPassportCancel(); break;
		// The first slot must be an Integer; an int put into an Object[] is boxed to Integer, but
		// a Long fails the cast.
		case PAY_SUCCESS: el.onPaySuccess((Integer) v[0], (String) v[1], (String) v[2], (String) v[3]); break;
		case PAY_FAIL: el.onPayFail((Integer) v[0], (String) v[1], (String) v[2], (String) v[3]); break;
		case SHARE_SUCCESS: el.onShareSuccess((String) v[0]); break;
		case SHARE_FAIL: el.onShareFail((String) v[0], (String) v[1]); break;
		case QUICK_LOGIN_SUCCESS: el.onQuickLoginSuccess((String) v[0]); break;
		case QUICK_LOGIN_FAIL: el.onQuickLoginFail((String) v[0]); break;
		case MODIFY_PASSPORT_INFORMATION_SUCCESS: el.onModifyPassportInformationSuccess(); break;
		case LOGOUT_SUCCESS: el.onLogoutSuccess(); break;
		case CLOSE_WINDOW: el.onCloseWindow((Integer) v[0]); break;
		// Codes outside 1 to 16, such as 0 or 17, reach no method and return false.
		default: return false;
		}
		return true;
	}
}
