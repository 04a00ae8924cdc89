/*
 * Shared settings read by implementing classes such as CacheData and IntentAddress: a default
 * server host and port, the "OK" success code in responses, a debug flag, channel and version
 * strings, the image disk cache location and limit, and three photo-source codes. IP and PORT only
 * seed IntentAddress, and the debug dialog rewrites those copies, not these values.
 */
package com.obretra.liveshow.util;

import android.os.Environment;

import java.io.File;

/**
 * Interface fields are implicitly static and final, so the ones declared without modifiers are
 * constants too. The cache size works out to 1024*1024*100 = 104,857,600 bytes, and the cache
 * directory is resolved from the external storage root when the interface is first initialized.
 */
public interface Constants {
	/**
	 * 接口配置
	 */
	// 服务器ip地址
	public static String IP = "http://203.0.113.20";
	public static String PORT = "8000";

	// response返回正确状态码
	public static final String RESULT_CODE_SUCCESS = "OK";

	/**
	 * 程序配置
	 */
	// debug模式
	public static boolean debug = false;

	// 渠道配置
	static String market = "anzhuo";
	static String versionName = "1.1.0";
	static String versionCode = "3";
	// 应用名称
	public static final String APP_NAME = "59发现";

	/**
	 * App配置
	 */
	// 图片缓存空间大小:100M
	public static final long DISK_IMAGE_CACHE_SIZE = 1024 * 1024 * 100;
	// 图片缓存目录
	public static final File DISK_IMAGE_CACHE_DIR = new File(Environment.getExternalStorageDirectory(), "shunjian"
			+ File.separator + "image");

	/**
	 * 照片选择的三种途径
	 */
	public final static int RESULT_SELPICTURE_FROM_ALBUM = 1;
	/**
	 * Album, camera and crop get the distinct values 1, 2 and 3, so a result handler can tell the
	 * three sources apart.
	 */
	public final static int RESULT_SELPICTURE_FROM_CAMERA = 2;
	public final static int RESULT_CLIP_PICTURE = 3;
}
