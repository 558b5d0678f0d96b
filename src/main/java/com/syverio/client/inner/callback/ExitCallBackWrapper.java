package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGDataMonitor;

/**
 * Forwards the channel's exit result to the game's callback (which may be null). The data
 * monitor has no exit report, so it goes unused.
 */
public class ExitCallBackWrapper implements ExitCallBack {
    private final ExitCallBack exitCallBack;

    public ExitCallBackWrapper(ExitCallBack exitCallBack, XGDataMonitor dataMonitor) {
        this.exitCallBack = exitCallBack;
    }

    public void doExit() {
        XGLog.d("doExit");
        if (exitCallBack != null) {
            exitCallBack.doExit();
        }
    }

    public void onNoChannelExiter() {
        XGLog.d("onNoChannelExiter");
        if (exitCallBack != null) {
            exitCallBack.onNoChannelExiter();
        }
    }
}
