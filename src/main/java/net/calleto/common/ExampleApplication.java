/*
 * Forwards the Android application's attach, create and terminate callbacks to the SYVERIO
 * singleton.
 */
package net.calleto.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.syverio.client.api.SYVERIO;

public class ExampleApplication extends Application{

	private static final String TAG = "JPush";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when SYVERIO
        // receives it.
        SYVERIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
    	Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        SYVERIO.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // Notifies SYVERIO before super.onTerminate, the reverse of onCreate where it runs after
        // super.
        SYVERIO.getInstance().onApplicationTerminate(this);
        super.onTerminate();
    }
}
