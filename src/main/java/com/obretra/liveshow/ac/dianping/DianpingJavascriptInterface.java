/*
 * Bridge object exposed to page script: send parses a JSON store record with Gson and passes it to
 * the listener, while android_closeShopDetail passes null. Only the @JavascriptInterface methods
 * can be called from the page.
 */
package com.obretra.liveshow.ac.dianping;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

public class DianpingJavascriptInterface {
	private Context context;
	private DianpingActivity.WebpageResultListener listener;

	public DianpingJavascriptInterface(Context context, DianpingActivity.WebpageResultListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@JavascriptInterface
	public void send(String result){
		// Null or empty text, and JSON that parses to null, are dropped without calling the
		// listener.
		if(!TextUtils.isEmpty(result)){
			Gson gson = new Gson();
			DianpingInfo info = gson.fromJson(result, DianpingInfo.class);
			
			if(info != null && listener != null){
				listener.onResult(info);
			}
		}
	}
	
	/**
	 * 关闭商户详情页面
	 */
	@JavascriptInterface
	public void android_closeShopDetail(){
		if(listener != null){
			listener.onResult(null);
		}
	}
}
