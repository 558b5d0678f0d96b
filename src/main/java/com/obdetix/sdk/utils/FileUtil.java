package com.obdetix.sdk.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/**
	 * Deletes a file, or a folder with its contents.
	 */
	public static void delete(String path) {
		File file = new File(path);
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] items = file.listFiles();
		if (items != null) {
			for (File item : items) {
				delete(item.getPath());
			}
		}
		// Children go first because a folder can only be deleted once it is empty. A failed delete
		// is silent.
		file.delete();
	}

	/**
	 * Deletes the plain files of a folder; the folder and its subfolders are kept.
	 */
	public static void deleteSubItemFile(String folder) {
		for (File file : readFile(folder)) {
			file.delete();
		}
	}

	/**
	 * The plain files of a folder (empty when it is missing).
	 */
	public static List<File> readFile(String folder) {
		List<File> files = new ArrayList<File>();
		File[] items = new File(folder).listFiles();
		if (items != null) {
			for (File item : items) {
				// Subfolders are left out and not descended into.
				if (item.isFile()) {
					files.add(item);
				}
			}
		}
		return files;
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}
}
