/*
 * Bitmap helpers. One turns an NV21 camera preview frame into a rotated, cropped JPEG file. Others
 * look up a drawable by name and decode it. createBitmapByUrl loads a bitmap by path, checking
 * local and cache files first and otherwise downloading over HTTP and saving the result to disk.
 * getBitmapForName returns null when no drawable matches, and createBitmapByUrl returns null when
 * downloading or decoding fails.
 */
package com.obretra.liveshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;

import com.androidex.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUtils {

	/**
	 * 从拍摄的照片中裁剪bitmap
	 * 
	 * @param context
	 * @param data
	 * @param src
	 * @param width
	 * @param height
	 * @param outwidth
	 * @param outheight
	 * @param ori
	 *            camera方向，我们这里是前为1，后为0
	 * @return
	 */
	public static String createClipBitmapFromCurrentFrame(Context context, byte[] data, Rect src, int width,
			int height, int outwidth, int outheight, int ori) {

		// BitmapFactory can't read NV21, so the raw preview bytes are first compressed to a
		// full-frame JPEG at quality 100 and then decoded.
		YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
		byte[] rawImage = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

		Matrix matrix = new Matrix();
		// The back camera rotates +90° and the front camera -90°; any other ori value keeps 90.
		float degree = 90;
		if (ori == Camera.CameraInfo.CAMERA_FACING_BACK) {
			degree = 90;
		} else if (ori == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degree = -90;
		}
		matrix.setRotate(degree);
		// The rotation swaps width and height, so src must be given in the rotated frame: a
		// 640x480 preview becomes 480x640 before cropping.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		final Bitmap output = Bitmap.createBitmap(outwidth, outheight, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Rect dst = new Rect(0, 0, outwidth, outheight);
		// Scales the src region into the outwidth x outheight canvas and writes the result under a
		// name built from the current millisecond time.
		canvas.drawBitmap(bitmap, src, dst, new Paint());
		return FileUtils.writeBitmapToFile(context, output, System.currentTimeMillis() + ".jpg");
	}

	public static int getIdentifier(Context context, String name) {
		// A null or empty name returns 0, the same value getIdentifier gives when no drawable
		// matches, so 0 always means not found.
		if (TextUtils.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static Bitmap getBitmapForName(Context context, String name) {
		int resId = getIdentifier(context, name);
		if (resId != 0) {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		}

		return null;
	}

	public static Bitmap createBitmapByUrl(Context context, String path) {

		Bitmap thumb;
		try {
			thumb = null;

			BitmapFactory.Options mOptions = new BitmapFactory.Options();

			// Checks three places in turn: the file ImageUtil maps the path to, the path itself as
			// a file, then the app cache directory under a name derived from the path.
			File image = ImageUtil.getImageFile(path);
			if (image == null || !image.exists()) {
				image = new File(path);
				if (!image.exists()) {
					String fileName = "";
					if (path != null && path.length() != 0) {
						fileName = path.substring(7).replace("/", "-");
					}

					image = new File(context.getCacheDir(), fileName);
				}
			}

			mOptions.inJustDecodeBounds = false;
			// RGB_565 takes 2 bytes per pixel instead of 4. The purgeable and input-shareable
			// flags let the system reclaim pixel memory on older Android versions.
			mOptions.inPreferredConfig = Config.RGB_565;

			mOptions.inPurgeable = true;
			mOptions.inInputShareable = true;

			// Nothing was found locally, so the image is downloaded, decoded and saved as a JPEG
			// at the cache location; a later call with the same path then takes the local branch.
			if (!image.exists()) {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					// 没有
					HttpGet httpGet = new HttpGet(path);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
					thumb = BitmapFactory.decodeStream(bufHttpEntity.getContent(), null, mOptions);
					FileUtils.saveBitmapByFormat(thumb, image.getAbsolutePath(), CompressFormat.JPEG);
				} catch (OutOfMemoryError err) {
					XLog.e("image", "createBitmap-OutOfMemoryError ,path = " + path);
				} catch (Exception exception) {
					Log.e("image", "Exception ,path = " + path);
				} finally {
					// one client per download, so its connections are released here
					httpClient.getConnectionManager().shutdown();
				}
			} else {// 已经从网上下载下了，直接从本地获取
				thumb = BitmapFactory.decodeFile(image.getPath(), mOptions);
			}

		} catch (OutOfMemoryError err) {
			thumb = null;
		} catch (Exception exception) {
			thumb = null;
		}
		return thumb;
	}

}
