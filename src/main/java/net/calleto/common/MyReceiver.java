package net.calleto.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.calleto.handgame.myacts.guagua;

/**
 * The receiver guagua registers for push messages: it logs the title, message and extras.
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MyReceiver", intent.getAction() + " title: " + intent.getStringExtra(guagua.KEY_TITLE)
				+ ", message: " + intent.getStringExtra(guagua.KEY_MESSAGE)
				+ ", extras: " + intent.getStringExtra(guagua.KEY_EXTRAS));
	}
}
