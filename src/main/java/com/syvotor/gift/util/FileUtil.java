package com.syvotor.gift.util;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes file, and a folder with all it holds. Does nothing for null or a missing file.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
