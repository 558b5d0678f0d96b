package com.syverio.client.api.utils;

/**
 * Runs on the thread that called executeHttpPost, not on the UI thread.
 */
public interface IHttpExecuteCallback {
    /**
     * code is the HTTP status, or -1 when no answer came; result is the body.
     */
    void callback(int code, String result);
}
