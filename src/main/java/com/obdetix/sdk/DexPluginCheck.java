package com.obdetix.sdk;

import com.obdetix.sdk.utils.DexPreference;
import com.obdetix.sdk.utils.FileUtil;
import com.obdetix.sdk.utils.SecurityUtil;

import java.io.File;

/**
 * Keeps the MD5 of each released plug-in file under its file name, for DexLoader's later check.
 */
public class DexPluginCheck {
	/**
	 * Only plain files whose name ends in suffix are recorded, and subfolders are skipped. The key
	 * is the bare file name, so equal names in different folders share one record.
	 */
	public static void writeFileMd5(String folder, String suffix) {
		for (File file : FileUtil.readFile(folder)) {
			if (file.getName().endsWith(suffix)) {
				DexPreference.setFileMd5Content(file.getName(), SecurityUtil.getFileMD5(file.getPath()));
			}
		}
	}

	/**
	 * Clears the record of every plain file now in folder, whatever its suffix. The names come
	 * from disk, so call this before the files are deleted.
	 */
	public static void deleteFileMd5(String folder) {
		for (File file : FileUtil.readFile(folder)) {
			DexPreference.removeFileMd5Content(file.getName());
		}
	}
}
