/*
 * MD5 hex helpers: md5 streams a file through MessageDigest in 8 KB reads, and toHex, also used by
 * XGHelpUtils.getSign, turns digest bytes into lower-case hex.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * The file's MD5 as lower-case hex, or null when the file cannot be read.
     */
    public static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            } finally {
                // The finally closes the stream even when a read fails.
                in.close();
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            XGLog.e("can not read " + file, e);
        } catch (NoSuchAlgorithmException e) {
            XGLog.e("no MD5", e);
        }
        // Both failures are logged before the null return.
        return null;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits, so a 16-byte digest gives 32 characters; 0x05
            // prints as 05 and byte -1 as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
