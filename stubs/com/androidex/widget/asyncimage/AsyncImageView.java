// Replacement for the androidex AsyncImageView: an ImageView that loads its picture from a URL
// on a worker thread, keeps it in a memory cache and a disk cache directory, and shows it on the
// main thread.
package com.androidex.widget.asyncimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.androidex.util.ImageUtil;
import com.obretra.liveshow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncImageView extends ImageView {

	private static File cacheDir;
	private static LruCache<String, Bitmap> memoryCache = newMemoryCache(4 * 1024 * 1024);
	private static ExecutorService executor;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Drawable defDrawable;
	private String url;

	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
			defDrawable = a.getDrawable(R.styleable.AsyncImageView_defDrawable);
			a.recycle();
		}
		synchronized (AsyncImageView.class) {
			if (cacheDir == null) {
				cacheDir = new File(context.getCacheDir(), "images");
			}
		}
	}

	/** Sets the memory cache size (bytes) and the disk cache directory; diskSize is not enforced here. */
	public static synchronized void setAsyncImageParams(Context context, int memorySize, File dir, long diskSize) {
		memoryCache = newMemoryCache(memorySize);
		cacheDir = dir;
	}

	public static synchronized File getCacheDir() {
		return cacheDir;
	}

	/** Stops the loader threads; a later load starts new ones. */
	public static synchronized void shutdownImageLoader() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Shows the image of url (a URL or a local file path), the defDrawable attribute meanwhile. */
	public void setAsyncCacheImage(String url) {
		setAsyncCacheImage(url, 0);
	}

	/**
	 * Shows the image of url: at once when it is in the cache or a local file, otherwise the
	 * default (defResId, or the defDrawable attribute when 0) until the download is done.
	 */
	public void setAsyncCacheImage(final String url, int defResId) {
		this.url = url;
		Bitmap bitmap = url == null ? null : fromCache(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		if (defResId != 0) {
			setImageResource(defResId);
		} else {
			setImageDrawable(defDrawable);
		}
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return;
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A view reused for another URL meanwhile keeps its new image.
							if (url.equals(AsyncImageView.this.url)) {
								setImageBitmap(loaded);
							}
						}
					});
				}
			}
		});
	}

	private static LruCache<String, Bitmap> newMemoryCache(int size) {
		return new LruCache<String, Bitmap>(Math.max(size, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	private static synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AsyncImageView");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}

	private static Bitmap fromCache(String url) {
		if (url.startsWith("file://")) {
			url = url.substring(7);
		}
		if (url.startsWith("/")) {
			return BitmapFactory.decodeFile(url);
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = ImageUtil.getImageFile(url);
			if (file != null && file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			memoryCache.put(url, bitmap);
			File file = ImageUtil.getImageFile(url);
			if (file != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				File tmp = new File(file.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				fos.write(data);
				fos.close();
				tmp.renameTo(file);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
