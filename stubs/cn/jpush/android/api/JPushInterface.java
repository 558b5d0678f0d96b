// Stand-in for the JPush SDK's JPushInterface: registration id and local notifications kept on this device.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	static Set<String> localIds(Context ctx) {
		return new HashSet<String>(prefs(ctx).getStringSet("local_ids", new HashSet<String>()));
	}

	public static void setDebugMode(boolean debug) {
		Log.d("JPush", "setDebugMode " + debug);
	}

	/**
	 * Makes up a random id at once and keeps it; the JPush SDK instead gets its registration id
	 * from its servers, and getRegistrationID gives an empty string until then.
	 */
	public static void init(Context ctx) {
		if (!prefs(ctx).contains("registration_id"))
			prefs(ctx).edit().putString("registration_id", UUID.randomUUID().toString()).apply();
		Log.d("JPush", "init, registration id " + getRegistrationID(ctx));
	}

	public static String getRegistrationID(Context ctx) {
		return prefs(ctx).getString("registration_id", "");
	}

	public static void onResume(Context ctx) {
		Log.d("JPush", "onResume " + ctx.getClass().getName());
	}

	public static void onPause(Context ctx) {
		Log.d("JPush", "onPause " + ctx.getClass().getName());
	}

	public static void addLocalNotification(Context ctx, JPushLocalNotification ln) {
		int id = (int) ln.getNotificationId();
		Set<String> ids = localIds(ctx);
		ids.add(String.valueOf(id));
		prefs(ctx).edit().putStringSet("local_ids", ids).apply();
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP,
				ln.getBroadcastTime(), LocalNotificationReceiver.pending(ctx, id, ln.getTitle(), ln.getContent()));
	}

	public static void clearLocalNotifications(Context ctx) {
		for (String id : localIds(ctx))
			((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
					.cancel(LocalNotificationReceiver.pending(ctx, Integer.parseInt(id), null, null));
		prefs(ctx).edit().remove("local_ids").apply();
	}
}
