// Stand-in for the XG push SDK's XGPushManager: device token, local notifications and account tags kept on this device.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("tpush", Context.MODE_PRIVATE);
	}

	static Set<String> set(Context ctx, String key) {
		return new HashSet<String>(prefs(ctx).getStringSet(key, new HashSet<String>()));
	}

	/**
	 * Always calls onSuccess at once with a random token kept in prefs and never calls onFail; the
	 * XG SDK registers with its servers first.
	 */
	public static void registerPush(Context ctx, XGIOperateCallback callback) {
		String token = prefs(ctx).getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs(ctx).edit().putString("token", token).apply();
		}
		callback.onSuccess(token, 0);
	}

	public static void addLocalNotification(Context ctx, XGLocalMessage msg) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(msg.date.substring(0, 4)), Integer.parseInt(msg.date.substring(4, 6)) - 1,
				Integer.parseInt(msg.date.substring(6, 8)), Integer.parseInt(msg.hour), Integer.parseInt(msg.min));
		int id = prefs(ctx).getInt("next_id", 1);
		Set<String> ids = set(ctx, "local_ids");
		ids.add(String.valueOf(id));
		prefs(ctx).edit().putInt("next_id", id + 1).putStringSet("local_ids", ids).apply();
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP,
				c.getTimeInMillis(), LocalNotificationReceiver.pending(ctx, id, msg.title, msg.content));
	}

	public static void clearLocalNotifications(Context ctx) {
		for (String id : set(ctx, "local_ids"))
			((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
					.cancel(LocalNotificationReceiver.pending(ctx, Integer.parseInt(id), null, null));
		prefs(ctx).edit().remove("local_ids").apply();
	}

	/**
	 * Only stores the tag on the device; the XG SDK sends it to its servers.
	 */
	public static void setTag(Context ctx, String tag) {
		Set<String> tags = set(ctx, "tags");
		tags.add(tag);
		prefs(ctx).edit().putStringSet("tags", tags).apply();
	}

	public static void deleteTag(Context ctx, String tag) {
		Set<String> tags = set(ctx, "tags");
		tags.remove(tag);
		prefs(ctx).edit().putStringSet("tags", tags).apply();
	}

	public static void onActivityStarted(Activity act) {
		Log.d("TPush", "onActivityStarted " + act.getClass().getName());
	}

	public static void onActivityStoped(Activity act) {
		Log.d("TPush", "onActivityStoped " + act.getClass().getName());
	}
}
