package net.calleto.common;

import android.app.Application;
import android.util.Log;

public class ExampleApplication extends Application{

	private static final String TAG = "JPush";

    @Override
    public void onCreate() {
    	// Logs before super.onCreate(), so the message appears before base initialization runs.
    	Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
    }
}
