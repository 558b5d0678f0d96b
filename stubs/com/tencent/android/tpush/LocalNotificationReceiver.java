// Stand-in for the XG push SDK's local notification delivery: posts the notification when its alarm fires.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Notification n = new Notification.Builder(ctx).setSmallIcon(ctx.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content"))
				.setAutoCancel(true).build();
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(intent.getIntExtra("id", 0), n);
	}

	static PendingIntent pending(Context ctx, int id, String title, String content) {
		Intent i = new Intent(ctx, LocalNotificationReceiver.class).putExtra("id", id).putExtra("title", title)
				.putExtra("content", content);
		return PendingIntent.getBroadcast(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
