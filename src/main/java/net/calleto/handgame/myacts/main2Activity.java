package net.calleto.handgame.myacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the notification of guagua.AddNotification: brings the running game screen to the
 * front, or starts the launcher when none runs, and finishes.
 */
public class main2Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i;
		if (guagua.actInstance != null) {
			i = new Intent(this, guagua.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			i = new Intent(this, mainActivity.class);
		}
		startActivity(i);
		finish();
	}
}
