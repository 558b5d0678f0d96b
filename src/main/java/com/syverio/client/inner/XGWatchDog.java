package com.syverio.client.inner;

import com.syverio.client.api.utils.XGLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Times the SDK's application hooks: onStart and onEnd bracket a call, and onEnd logs how long
 * it took.
 */
public class XGWatchDog {
    public enum XGAPI {
        XG_ApplicationAttachBaseContext, XG_ApplicationCreate, XG_ApplicationTerminate
    }

    private static final Map<XGAPI, Long> startTimes = new EnumMap<XGAPI, Long>(XGAPI.class);

    public static synchronized void onStart(XGAPI api) {
        startTimes.put(api, System.currentTimeMillis());
    }

    public static synchronized void onEnd(XGAPI api) {
        Long start = startTimes.remove(api);
        if (start != null) {
            XGLog.d(api + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
