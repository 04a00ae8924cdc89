// Replacement for the androidex ImageUtil: where AsyncImageView caches the image of a URL.
package com.androidex.util;

import com.androidex.widget.asyncimage.AsyncImageView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ImageUtil {

	/**
	 * The cache file for the URL (MD5 hex of the URL in the AsyncImageView cache directory),
	 * whether or not it exists yet; null for a null URL or before any cache directory is known.
	 */
	public static File getImageFile(String url) {
		File dir = AsyncImageView.getCacheDir();
		if (url == null || dir == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
