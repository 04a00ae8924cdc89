/*
 * Holds verification-code state for the whole process and offers helpers for screen metrics,
 * status bar height, image cache setup and timestamp formatting. getInstance lazily creates the
 * one shared instance. The verify code, phone, countdown timer and target intent stored in that
 * instance stay until clearTempVerifyData resets the first two, or until the process ends.
 * initImageCacheSize passes memory and disk limits to AsyncImageView and warns with a toast when
 * external storage can't hold the cache. getCurrentTime and getFormatCreateTime share the 14-digit
 * yyyyMMddHHmmss form, so the output of the first can be fed to the second.
 */
package com.obretra.liveshow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.androidex.util.CacheManager;
import com.androidex.util.EnvironmentUtil;
import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.phonenumber.VerifyNumTimeCount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缓存本地数据
 */
public class CacheData implements Constants{

	private static CacheData mCacheData;
	private String verifyCode;// 动态验证码
	private String verifyPhone;// 手机号码
	// 验证码置时器
	private VerifyNumTimeCount verifyNumTimeCount;
	private String targetIntent;
	
	private CacheData() {
	}

	/**
	 * 获取缓存数据类
	 * 
	 * @return
	 */
	public static CacheData getInstance() {
		// The outer test skips the lock once the instance exists. The inner test stops a thread
		// that waited on the lock from building a second instance after the first thread has built
		// one.
		if (mCacheData == null) {
			synchronized (CacheData.class) {
				if (mCacheData == null)
					mCacheData = new CacheData();
			}
		}

		return mCacheData;
	}

	/**
	 * 初始话缓存大小
	 * 
	 * @param context
	 */
	public void initImageCacheSize(Context context) {
		// 获取每个应用程序的最大内存，并设置为图片缓存的八分之一
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();// 单位兆
		// The memory class is in megabytes, and an eighth of it in bytes goes to the in-memory
		// image cache: 64 MB gives 1024*1024*64/8 = 8,388,608 bytes. The int product stays in
		// range only for memory classes below 2048.
		int maxMemory = 1024 * 1024 * memoryClass / 8;// 单位字节
		// 初始化图片缓存
		AsyncImageView.setAsyncImageParams(context, maxMemory,
				DISK_IMAGE_CACHE_DIR, DISK_IMAGE_CACHE_SIZE);
		// 检查Sdcard是否挂载以及是否有空间用于缓存图片
		if (EnvironmentUtil.sdcardIsEnable()) {
			// The no-space toast appears when checkDirSpace returns true for the cache directory,
			// its 100 MB limit and a 6 MB figure (6,291,456 bytes). An unmounted card gets the
			// separate unmount toast instead.
			if (CacheManager.checkDirSpace(
					DISK_IMAGE_CACHE_DIR,
					DISK_IMAGE_CACHE_SIZE,
					6 * 1024 * 1024L)) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.sdcard_no_cache_msg),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.sdcard_unmount_msg),
					Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public int getScreenHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public int getStatusBarHeight(Context context) {

		Class<?> c = null;

		Object obj = null;

		java.lang.reflect.Field field = null;

		int x = 0, statusBarHeight = 0;
		try {

			// Looks up the platform's internal status_bar_height dimen id by reflection and
			// resolves it to pixels through the context's resources. Any failure, such as a
			// missing class or field, is printed and the method returns 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @param context
	 * @return
	 */
	public float getDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public String getCurrentTime() {

		Date day = new Date();
		// Builds a 14-digit local timestamp, year through second, with no separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(day);

	}

	/**
	 * 根据时间字符串获取格式化时间
	 * 
	 * @param createTime
	 * @return
	 */
	public String getFormatCreateTime(String createTime) {
		String formatCreateTime = null;
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Parses the 14-digit form and rewrites it with dashes and colons. Input that doesn't
			// match is printed as a stack trace and leaves the result null.
			Date date = sdf.parse(createTime);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatCreateTime = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatCreateTime;
	}

	public VerifyNumTimeCount getVerifyNumTimeCount() {
		return verifyNumTimeCount;
	}

	public void setVerifyNumTimeCount(VerifyNumTimeCount verifyNumTimeCount) {
		this.verifyNumTimeCount = verifyNumTimeCount;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getVerifyPhone() {
		return verifyPhone;
	}

	public void setVerifyPhone(String verifyPhone) {
		this.verifyPhone = verifyPhone;
	}
	
	public String getTargetIntent() {
		return targetIntent;
	}

	public void setTargetIntent(String targetIntent) {
		this.targetIntent = targetIntent;
	}

	/**
	 * 清空临时存储的数据
	 */
	public void clearTempVerifyData() {
		// Only the code and phone are reset; the countdown timer and the target intent stay set.
		verifyCode = null;
		verifyPhone = null;
	}
}
