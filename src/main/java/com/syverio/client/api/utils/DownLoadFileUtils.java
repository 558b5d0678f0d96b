/*
 * Downloads one URL into a file, with a 10 s connect and 30 s read timeout, streaming through
 * XGHelpUtils.copyStream.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {
    /**
     * Stores what a GET of url answers as dir/fileName.
     */
    public static void downLoadFromUrl(String url, String fileName, String dir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        // getInputStream throws IOException for an HTTP error status, so the target file is only
        // created once a response body opens.
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            // copyStream closes both streams; an existing file of that name is overwritten.
            XGHelpUtils.copyStream(in, out);
        } finally {
            conn.disconnect();
        }
    }
}
