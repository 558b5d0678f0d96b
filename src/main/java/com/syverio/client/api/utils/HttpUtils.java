package com.syverio.client.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * Posts body to url on the calling thread and hands the status and answer to callback. With
     * isJson the body is sent as JSON, otherwise as form data. When no answer comes, the code is
     * -1 and the result null.
     */
    public static void executeHttpPost(String url, String body, boolean isJson, IHttpExecuteCallback callback) {
        // These stand for "no answer" and reach the callback if anything below throws.
        int code = -1;
        String result = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    isJson ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            code = conn.getResponseCode();
            // For status 400 and up getInputStream would throw, so the error body is read instead.
            // It can be null, hence the null check in the loop.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            result = bytes.toString("UTF-8");
            conn.disconnect();
        } catch (Exception e) {
            // Errors are logged, not thrown. A failure after the status arrives leaves code set
            // and result null.
            XGLog.e("post to " + url + " failed", e);
        }
        // Always reached, so the callback runs once for every call.
        callback.callback(code, result);
    }
}
