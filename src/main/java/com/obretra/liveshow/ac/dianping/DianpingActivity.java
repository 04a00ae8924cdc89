/*
 * Opens a web page listing nearby stores for a category, and lets the page hand a chosen store
 * back through a JavaScript bridge named "android". init builds the list URL from the current
 * location, or from a location saved as JSON in settings, and shows a toast if neither exists.
 * When the page calls the bridge, webpageResultListener returns the store with result code 100 or
 * shows a toast for null, and in both cases finishes. The back key steps back through web history
 * before it leaves the activity.
 */
package com.obretra.liveshow.ac.dianping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.anchor.AnchorActivity;
import com.obretra.liveshow.bean.LocationInfo;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.network.MAjaxParams;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.XLog;
import com.obretra.liveshow.util.XToast;

public class DianpingActivity extends BaseActvity {

	private WebView mWebView;
	private DianpingJavascriptInterface mAndroidJS;
	private ProgressBar htmlProgressBar;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_dianping, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		
		htmlProgressBar = (ProgressBar)findViewById(R.id.htmlProgressBar);
		mWebView = (WebView)findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		
		mAndroidJS = new DianpingJavascriptInterface(this, webpageResultListener);
		// Page script reaches DianpingJavascriptInterface's annotated methods through the global
		// object "android".
		mWebView.addJavascriptInterface(mAndroidJS, "android");
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the app's own pages load here, where script reaches the android bridge;
				// a link to another site opens in the browser.
				if (url.startsWith(IntentAddress.ip + "/")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true in both branches keeps the WebView from loading anything on its
				// own; same-site URLs are loaded explicitly above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				htmlProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				htmlProgressBar.setProgress(newProgress);
				// The bar hides only at 100; onPageStarted shows it again for the next page.
				if(newProgress == 100){
					htmlProgressBar.setVisibility(View.GONE);
				}
			}
		});
		
		init();
	}

	private void init(){
		SpriteLiveApplication application = ((SpriteLiveApplication)getApplication());
		
		LocationInfo info = LocationHandler.getInstance(application).getMyLocation();
		// Default category, used unless the intent carries a non-empty "category" extra.
		String category = "美食";
		String _category = getIntent().getStringExtra("category");
		if(!TextUtils.isEmpty(_category)){
			category = _category;
		}
		
		// Falls back to the location stored in settings, parsed with Gson; an empty stored value
		// leaves info null, and the toast below is shown.
		if(info == null){
			Gson gson = new Gson();
			
			String value = application.getSettings().LOCATION_PREFERENCE.getValue();
			if(!TextUtils.isEmpty(value)){
				info = gson.fromJson(value, LocationInfo.class);
			}
		}
		
		if(info != null){
			MAjaxParams params = new MAjaxParams();
			params.put("city", info.getCity());
			params.put("region", info.getDistrict());
			params.put("long", info.getLongitude()+"");
			params.put("lat", info.getLatitude()+"");
			params.put("category", category);
			// The radius and sort values are fixed and sent the same on every request.
			params.put("radius", "1000");
			params.put("sort", "1");
			// The query string from MAjaxParams.toString() is appended after "?" to the list page
			// under IntentAddress.ip.
			String url = IntentAddress.ip + "/store-01.14/list.html?" + params.toString();
			XLog.i("dianping", url);
			mWebView.loadUrl(url);
		}else{
			XToast.makeText(this, getResources().getString(R.string.no_location_text), Color.WHITE).show();
		}
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){  //表示按返回键 时的操作
        	mWebView.goBack();   //后退  
            return true;    //已处理  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
	/**
	 * Callback the bridge uses to deliver the store picked in the page, or null when the page
	 * closes a store detail.
	 */
	public interface WebpageResultListener{
		void onResult(DianpingInfo info);
	}
	
	private WebpageResultListener webpageResultListener = new WebpageResultListener() {
		
		@Override
		public void onResult(DianpingInfo info) {
			if(info != null){
				Intent data=new Intent(getApplicationContext(), AnchorActivity.class);
				data.putExtra("location", info);
				// Result code 100 carries the DianpingInfo under the "location" extra back to
				// whichever activity started this one for a result.
				setResult(100, data);
			}else{
				XToast.makeText(DianpingActivity.this, "你选择的商铺暂时不支持", Color.WHITE).show();
			}
			
			// Finishes even when info is null; no result is set in that case, so the caller gets
			// no store.
			finish();
		}
	};
	
}
