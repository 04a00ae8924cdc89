/*
 * Static helpers shared by the app. They check login state from the stored uid, query the network
 * and device, turn dp and screen sizes from CacheData into pixel layout parameters, and format
 * values for display. They also drive photo picking: selPictureFromAlbum and selPictureFromCamera
 * start activities for result with Constants request codes. disposeResultFromAlbum turns the album
 * result into a file path and passes it to ClipPictureActivity through launchClipImage. The camera
 * writes to a file whose path is kept in the static imagePath.
 */
package com.obretra.liveshow.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.clip.ClipPictureActivity;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SpriteLiveUtil {
	private static final String TAG="SpriteLiveUtil";
	/**
	 * Set by selPictureFromCamera just before the camera starts; each camera launch overwrites it.
	 */
	public static String imagePath = null;

	
	/**
	 * The BambuserInfo extra is added only when non-null; the tag and position extras are always
	 * added.
	 */
	public static void startActivity(Context context,Class activityClass,BambuserInfo bambuserInfo,String tag,int position){
		Intent intent= new Intent(context, activityClass);
		if(bambuserInfo!=null){
			intent.putExtra("bambuser_info", bambuserInfo);
		}
		intent.putExtra("tag_name", tag);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
    
    /**
     * 判断是否已经登录
     * @return
     */
    public static boolean isLogin() {
    	// Any non-empty stored uid counts as logged in; the key's default is "", so a fresh
    	// install reads false.
    	String uid = SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue();
    	if (TextUtils.isEmpty(uid)) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * 判断是否是自己，包括为登录情况
     * @param id
     * @return
     */
    public static boolean isOneself(String id) {
    	String uid = SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue();
    	// When logged out the stored uid is "", so this matches only an empty id; a null id gives
    	// false.
    	if (uid.equals(id)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * 判断网络状态是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
    	if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null context, no active network, or an unavailable one all give false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
    	return false;
    }
    
    /**
     * 判断网络wifi是否可用
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Only the active network's type is checked; no active network gives false.
		if (mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
    
    /**
     * 获取设备id
     * @param act
     * @return
     */
    public static String getDeviceId(Context act) {
		String deviceId = "000000000000";
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			// If the service call throws, the exception is dropped and the initial fixed string is
			// returned.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		return deviceId;
	}
    
    /**
	 * 获取操作系统版本号
	 * 
	 * @return
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取mac地址
	 * @param act
	 * @return
	 */
	public static String getMacAddress(Context act) {
		// A null context, a missing service, missing connection info or any exception all yield
		// "".
		if (act == null) {
			return "";
		}

		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return "";
		}

		WifiInfo info;
		try {
			info = wifi.getConnectionInfo();
			if (info == null) {
				return "";
			}
			return info.getMacAddress();
		} catch (RuntimeException ignored) {
		} catch (Exception e) {
		}

		return "";
	}
	
	/**
	 * 转单位，dp-px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 and truncates, which rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据维度文件获取px值
	 * @param context
	 * @param id
	 * @return
	 */
	public static int getPxFromDimen(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}
	
	/**
	 * 根据字符串id格式化字符串
	 * @param context
	 * @param id
	 * @param objs
	 * @return
	 */
	public static String formatStringByid(Context context, int id, Object ... objs) {
		String mString = context.getResources().getString(id);
		String result = "";
 		// An empty resource string skips formatting and returns "".
 		if (!TextUtils.isEmpty(mString)) {
			// Only an initial capacity: the template length plus 10 characters per argument, and
			// the builder grows if needed. objs is null only when a caller passes an explicit null
			// array.
			int bufferSize = mString.length() + (objs == null ? 0 : objs.length * 10);
	        StringBuilder convertedString = new StringBuilder(bufferSize);
	        Locale locale = Locale.getDefault();
	        Formatter formatter = new Formatter(convertedString, locale);

	        result = formatter.format(mString, objs).toString();
		}
		return result;
	}
	
	public static void startAnimation(Context context, View view, int animid) {
		Animation animation = AnimationUtils.loadAnimation(context, animid);
		view.startAnimation(animation);
	}
	
	public static void showSoftInput(Context context, View target) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the SHOW_FORCED flag, so the keyboard is requested for the target view regardless
		// of how the user reached it.
		imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
	}
	
	public static void hideSoftInput(Context context, View target) {
		InputMethodManager minInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Hides the keyboard for the window holding target, so target must be attached to a window
		// to give a token.
		minInputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}
	
	/**
	 * 获取除掉顶部状态栏的屏幕高度
	 * @return
	 */
	public static int getRemoveStatusBarScreenHeight(Context context) {
		int statusHeight = CacheData.getInstance().getStatusBarHeight(context);
		int screenHeight = CacheData.getInstance().getScreenHeight(context);
		// Both heights come from CacheData; the result is the space below the status bar.
		int height = screenHeight - statusHeight;
		return height;
	}
	
	/**
	 * 获取horizontallistview内每个item的宽度，可以用来计算item的大小
	 * @param context
	 * @param numCount
	 * @param margin_dp
	 * @return
	 */
	public static int getItemWidth(Context context, float numCount, int margin_dp) {
		int boardWidth = CacheData.getInstance().getScreenWidth(context);
		float margin_px = 0;
		// Gaps lie only between items, so numCount - 1 of them. At a width of 1080 px, density 3,
		// 8dp and 3 items: 24 * 2 = 48 px of gaps, then (1080 - 48) / 3 = 344 px per item.
		if (margin_dp > 0 && 1 <= numCount) {
			margin_px = dip2px(context, margin_dp) * (numCount - 1);
		}
		float res = boardWidth - margin_px;
		// A fractional count such as 3.5 leaves part of an item showing. A count of 0 or less
		// skips the division and returns the full width.
		if (0 < numCount) {
			res = res / numCount;
		}
		return (int)res;
	}
	
	public static android.widget.RelativeLayout.LayoutParams getHorizontalListViewParams(Context context,float numCount){
		int width = getItemWidth(context, numCount, 8);
		// The row is as tall as one item is wide, with the 8dp gaps used for items.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
		return layoutParams;
	}
	
	public static android.widget.RelativeLayout.LayoutParams getItemParamFromHorizontalListView(Context context,float numCount){
		int width = getItemWidth(context, numCount, 8);
		// Square item whose side is the item width for numCount items per screen.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		return layoutParams;
	}
	
	public static android.widget.RelativeLayout.LayoutParams getVideoPanelLayoutParams(Context context) {
		int screenHeight = getRemoveStatusBarScreenHeight(context);
		// Half the height below the status bar, rounded down by integer division.
		int height = screenHeight/2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}
	
	public static android.widget.RelativeLayout.LayoutParams getSametypeListPanelLayoutParams(Context context) {
		int screenHeight = getRemoveStatusBarScreenHeight(context);
		int height = screenHeight/2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}
	
	public static android.widget.RelativeLayout.LayoutParams getSametypeListPanelLayoutParams2(Context context,int topMargin) {
		int screenHeight = getRemoveStatusBarScreenHeight(context);
		// topMargin is in pixels and is taken off the height below the status bar.
		int height = screenHeight-topMargin;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}

	public static void selPictureFromAlbum(Activity context) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Throws when no app handles the pick intent, which is reported with a toast instead.
			context.startActivityForResult(intent, Constants.RESULT_SELPICTURE_FROM_ALBUM);
		} catch (Exception e) {
			XToast.makeText(context, context.getString(R.string.album_no_used), Color.WHITE).show();
		}
	}

	public static void selPictureFromCamera(Activity context) {
		String storageState = Environment.getExternalStorageState();
		// Camera output goes to external storage, so without a mounted card the method stops after
		// a toast.
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			XToast.makeText(context, context.getString(R.string.sdcard_unmount_msg), Color.WHITE).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named from CacheData's current time plus .jpg, in the root of external storage.
		File out = new File(Environment.getExternalStorageDirectory(), CacheData.getInstance().getCurrentTime() + ".jpg");
		Uri uri = Uri.fromFile(out);
		imagePath = out.getAbsolutePath();
		XLog.i(TAG, "camera filepath:" + imagePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
		    context.startActivityForResult(intent, Constants.RESULT_SELPICTURE_FROM_CAMERA);
		} catch (Exception e) {
			XToast.makeText(context, context.getString(R.string.sdcard_unmount_msg), Color.WHITE).show();
		}
	}
	
	public static void disposeResultFromAlbum(Activity context, Intent data, int outputX, int outputY) {
		Cursor cursor;
		// data must be non-null and carry a URI; file URIs give their path directly, other URIs
		// are looked up through the content resolver.
		Uri uri = data.getData();
		if (uri.toString().startsWith("file")) {
			String filePath = uri.getPath();
			XLog.i(TAG, "filepath:" + filePath);
			// The suffix check is case-sensitive, so a name ending in .GIF is not caught; a caught
			// GIF shows a toast and reopens the album.
			if (filePath != null && filePath.endsWith(".gif")) {
				XToast.makeText(context, context.getString(R.string.no_support_gif), Color.WHITE).show();
				selPictureFromAlbum(context);
			} else {
				launchClipImage(context, filePath, outputX, outputY);
			}
		} else {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, null, null, null, null);
			// A null cursor ends the call without feedback. An empty one, or one without the data
			// column, gives no path, which the clip screen refuses.
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				String filePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
				// Closed before the clip screen starts, since only the path string is kept.
				cursor.close();
				XLog.i(TAG, "filepath2:" + filePath);
				if (filePath != null && filePath.endsWith(".gif")) {
					XToast.makeText(context, context.getString(R.string.no_support_gif), Color.WHITE).show();
					selPictureFromAlbum(context);
				} else {
					launchClipImage(context, filePath, outputX, outputY);
				}
			}
		}
	}
	
	public static void launchClipImage(Activity context, String imagePath, int outputX, int outputY) {
		Intent intent = new Intent(context, ClipPictureActivity.class);
		intent.putExtra("image-path", imagePath);
		// Crop aspect is fixed at 3:2, while the output pixel size comes from the caller.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		context.startActivityForResult(intent, Constants.RESULT_CLIP_PICTURE);
	}
	
	public static String sexFormat(String value)
	{
		String temp = null;
		if (!TextUtils.isEmpty(value)) {
			// Only the exact codes "m" and "f" map to the two display labels; null, empty or any
			// other value gives null.
			if ("m".equals(value)) {
				temp = "男";
			} else if ("f".equals(value)) {
				temp = "女";
			}
		}
		return temp;
	}
	
	public static String sexReverseFormat(String value)
	{
		String temp = null;
		if (!TextUtils.isEmpty(value)) {
			// Inverse of sexFormat; any other input gives null.
			if ("男".equals(value)) {
				temp = "m";
			} else if ("女".equals(value)) {
				temp = "f";
			}
		}
		return temp;
	}
	
	public static List<ChatObject> getGiftCountList(Context context, int arrayid)
	{
		String[] arrays = context.getResources().getStringArray(arrayid);
		List<ChatObject> items = new ArrayList<ChatObject>();
		// Each string in the array becomes a ChatObject with only its name set, in array order.
		for (String name : arrays) {
			ChatObject item = new ChatObject();
			item.setName(name);
			items.add(item);
		}
		return items;
	}
	
	
	/**
	 * 判断余额是否足够
	 * @param coin_count
	 * @param price
	 * @param count
	 * @return
	 */
	public static boolean isEnough(int coin_count,int price,int count)
	{
		// The balance must cover price * count, so spending every coin is allowed.
		int subCount = price * count;
		// With 100 coins and a price of 30: a count of 3 costs 90 and leaves 10, so true; a count
		// of 4 costs 120, so false.
		int d_value = coin_count - subCount;
		if (d_value >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * set Selected Icon for TextView
	 * @param context
	 * @param view
	 * @param ori 1 left, 2 top, 3 right, 4 bottom
	 * @param id
	 */
	public static void setCompoundDrawables(Context context, TextView view, int ori, int id) {
		Drawable upDra = context.getResources().getDrawable(id);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// minimum size.
		upDra.setBounds(0, 0, upDra.getMinimumWidth(), upDra.getMinimumHeight());
		// Any ori other than 1 to 4 loads the drawable but changes nothing.
		if (ori == 1) {
			view.setCompoundDrawables(upDra, null, null, null);
		} else if (ori == 2) {
			view.setCompoundDrawables(null, upDra, null, null);
		} else if (ori == 3) {
			view.setCompoundDrawables(null, null, upDra, null);
		} else if (ori == 4) {
			view.setCompoundDrawables(null, null, null, upDra);
		}
	}
	
	/**
	 * 将json转换成User
	 */
	public static User fromJsonToUser(String json) {
		Gson gson = new Gson();
		// A new Gson per call; malformed JSON makes fromJson throw.
		return gson.fromJson(json, User.class);
	}
	
	/**
	 * 将User转换成json
	 */
	public static String fromObjtoJson(User mUser) {
		Gson gson = new Gson();
		return gson.toJson(mUser);
	}
	
	public static String formatTimeToStr(long milliseconds, String pattern) {
		// Formats in the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d = new Date(milliseconds);
		return sdf.format(d);
	}
	
	/**
	 * 根据时间动态改变显示时间
	 * 今年之前显示年月日
	 * 1分钟之内显示刚刚
	 * 1小时之内显示几分钟前
	 * 今天之内显示几小时前
	 * 昨天显示昨天加时分，其余显示月日
	 * @param time
	 * @return
	 */
	public static String formatDisplayTime(long time) {
		String display = "";
		// Thresholds in milliseconds: 60,000 per minute, 3,600,000 per hour and 86,400,000 per
		// day. A time of 0 gives "".
		int tMin = 60000;
		int tHour = tMin * 60;
		int tDay = tHour * 24;
		if (time == 0)
			return display;
		try {
			Date tDate = new Date(time);
			Date today = new Date();
			SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
			SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting to "yyyy" and parsing back gives midnight on 1 January of this year in
			// the default zone.
			Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
			// Despite the name, this is midnight at the start of today, and beforeYes is the
			// midnight 24 hours earlier.
			Date yesterday = new Date(todayDf.parse(todayDf.format(today)).getTime());
			Date beforeYes = new Date(yesterday.getTime() - tDay);
			if (tDate != null) {
				SimpleDateFormat halfDf = new SimpleDateFormat("MM月dd日");
				// A future time makes dTime negative, so it takes the "under one minute" branch.
				long dTime = today.getTime() - tDate.getTime();
				if (tDate.before(thisYear)) {
					display = new SimpleDateFormat("yyyy年MM月dd日").format(tDate);
				} else if (dTime < tMin) {
					display = "刚刚";
				} else if (dTime < tHour) {
					// dTime / tMin is long division, truncated before Math.ceil sees it, so
					// 150,000 ms gives 2 and not 3; the hour branch rounds down the same way.
					display =  (int) Math.ceil(dTime/tMin) + "分钟前";
				} else if (dTime < tDay && tDate.after(yesterday)) {
					display = (int) Math.ceil(dTime/tHour)+ "小时前";
				} else if (tDate.after(beforeYes) && tDate.before(yesterday)) {
					display = "昨天" + new SimpleDateFormat("HH:mm").format(tDate);
				} else {
					display = halfDf.format(tDate);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return display;
	}
}
