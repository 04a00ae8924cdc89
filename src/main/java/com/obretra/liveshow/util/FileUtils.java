package com.obretra.liveshow.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class FileUtils {

	/**
	 * Saves the bitmap as a JPEG named fileName in the app's cache directory and returns the
	 * file's path, also when writing failed.
	 */
	public static String writeBitmapToFile(Context context, Bitmap bitmap, String fileName) {
		File file = new File(context.getCacheDir(), fileName);
		saveBitmapByFormat(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
		return file.getAbsolutePath();
	}

	public static void saveBitmapByFormat(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(format, 100, out);
		} catch (IOException e) {
			XLog.e("FileUtils", "save bitmap failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
