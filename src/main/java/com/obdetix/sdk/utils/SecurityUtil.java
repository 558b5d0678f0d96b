/*
 * Computes a file's MD5 by streaming it through MessageDigest in 1 KB reads and hex-encoding the
 * 16-byte digest.
 */
package com.obdetix.sdk.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
	/**
	 * Lower-case hex MD5 of a file's content, or null when it can't be read.
	 */
	public static String getFileMD5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream input = new FileInputStream(path);
			byte[] buffer = new byte[1024];
			int size;
			while ((size = input.read(buffer)) > 0) {
				digest.update(buffer, 0, size);
			}
			input.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x prints each byte as two digits, so 0x0a becomes 0a and the result is always
				// 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
