// Replacement for the androidex CacheManager: disk space check for a cache directory.
package com.androidex.util;

import java.io.File;

public class CacheManager {

	/**
	 * True when the cache directory lacks room: its files already take maxSize bytes or more, or
	 * the file system has less than minFree bytes left.
	 */
	public static boolean checkDirSpace(File dir, long maxSize, long minFree) {
		dir.mkdirs();
		return sizeOf(dir) >= maxSize || dir.getUsableSpace() < minFree;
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
