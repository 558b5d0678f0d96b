package com.syverio.client.api.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Callers may be on any thread; the toast is shown on the activity's UI thread.
     */
    public static void showToast(final Activity activity, final String msg) {
        // Toast.makeText needs a looper thread, so the work is posted with runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
