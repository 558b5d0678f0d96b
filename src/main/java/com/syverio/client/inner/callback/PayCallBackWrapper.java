package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGDataMonitor;

/**
 * Forwards the channel's pay results to the game's callback and reports a successful pay to the
 * data monitor (either may be null).
 */
public class PayCallBackWrapper implements PayCallBack {
    private final PayCallBack payCallBack;
    private final XGDataMonitor dataMonitor;

    public PayCallBackWrapper(PayCallBack payCallBack, XGDataMonitor dataMonitor) {
        this.payCallBack = payCallBack;
        this.dataMonitor = dataMonitor;
    }

    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        XGLog.d("onPaySuccess " + payInfo + " " + payResult);
        if (dataMonitor != null) {
            dataMonitor.onPayFinish(payInfo);
        }
        if (payCallBack != null) {
            payCallBack.onPaySuccess(payInfo, payResult);
        }
    }

    public void onPayFail(PayInfo payInfo, PayResult payResult) {
        XGLog.d("onPayFail " + payInfo + " " + payResult);
        if (payCallBack != null) {
            payCallBack.onPayFail(payInfo, payResult);
        }
    }

    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
        XGLog.d("onPayCancel " + payInfo + " " + payResult);
        if (payCallBack != null) {
            payCallBack.onPayCancel(payInfo, payResult);
        }
    }

    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
        XGLog.d("onPayProgress " + payInfo + " " + payResult);
        if (payCallBack != null) {
            payCallBack.onPayProgress(payInfo, payResult);
        }
    }

    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        XGLog.d("onPayOthers " + payInfo + " " + payResult);
        if (payCallBack != null) {
            payCallBack.onPayOthers(payInfo, payResult);
        }
    }
}
