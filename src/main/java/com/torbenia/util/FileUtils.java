/*
 * Recursive delete and total size for a file or a whole directory tree.
 */
package com.torbenia.util;

import java.io.File;

/**
 * 文件删除与大小
 */
public class FileUtils {

	/** 删除文件或整个目录，删除后不存在时返回 true */
	public static boolean deleteFile(String path) {
		delete(new File(path));
		// Success is judged by whether the path is gone, since the individual delete results are
		// ignored.
		return !new File(path).exists();
	}

	private static void delete(File file) {
		// listFiles returns null for plain files, so children are removed first and then the entry
		// itself.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** 文件或目录的总大小，单位 MB */
	public static double getFileSize(File file) {
		// Converts bytes to MB; 1572864 bytes gives 1.5.
		return sizeOf(file) / (1024.0 * 1024.0);
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}
}
