package com.syverio.client.api.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the MD5 of the given key string.
 * Texts travel as Base64 (no line wraps) of the UTF-8 bytes' cipher text; files are stored as
 * raw cipher text.
 */
public class AesUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always gives 16 bytes, the length of an AES-128 key, whatever the length of the key
        // string.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        // With PKCS5 padding the output is the input rounded up to the next 16 bytes, and a full
        // block is added when the input is already aligned: 20 bytes become 32, and 16 also become
        // 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        // text must be Base64 without line breaks, as encrypt produces it.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, "UTF-8");
    }

    public static void decryptFile(String key, String src, String dst) throws Exception {
        // Decrypts while streaming, and copyStream closes both files.
        XGHelpUtils.copyStream(new CipherInputStream(new FileInputStream(src), cipher(Cipher.DECRYPT_MODE, key)),
                new FileOutputStream(dst));
    }
}
