/*
 * Process-wide setup: onCreate publishes the instance and the request manager as statics, builds
 * the settings and the Baidu location client, starts location handling, and initializes the Baidu
 * map SDK and Rong IM. Other classes reach settings through the static instance, so they can use
 * it only after onCreate. initRongConnect, called from the main tab screen, connects Rong IM with
 * the stored token and only logs the outcome; an empty token skips the connection.
 */
package com.obretra.liveshow;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.network.HttpRequestManager;
import com.obretra.liveshow.util.SpriteLiveSettings;
import com.obretra.liveshow.util.XLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class SpriteLiveApplication extends Application{

	public static SpriteLiveApplication application = null;
	public static HttpRequestManager mHRManager;
	private SpriteLiveSettings mSpriteLiveSettings;
	public LocationClient mLocationClient;

	public void onCreate() {
		super.onCreate();
		application = this;
		mHRManager = new HttpRequestManager(this.getApplicationContext());
		mSpriteLiveSettings = new SpriteLiveSettings(this.getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		LocationHandler.getInstance(this).start();
		SDKInitializer.initialize(this);
		//融云初始化
		RongIM.init(this);

	}

	public SpriteLiveSettings getSettings()
	{
		return mSpriteLiveSettings;
	}
	
	
	
	public void initRongConnect() {
		String token = application.getSettings().RONG_TOKEN_PREFERENCE.getValue();
		try{
			 if (TextUtils.isEmpty(token)) {
				 XLog.i("SpriteLiveApplication", "融云im token is null!");
			 } else {
				 RongIM.connect(token, new RongIMClient.ConnectCallback() {
					 
					@Override
					public void onSuccess(String userId) {
						XLog.i("SpriteLiveApplication", "融云im connect succeed!"+userId);
					}
					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
						XLog.i("SpriteLiveApplication", "融云im connect failed!error:"+errorCode.getMessage());
					}
					
				});
	         }
         }catch(Exception e) {
        	 e.printStackTrace();
         }  	
	}
}
