/*
 * Shows one store's detail page in a WebView, with the same layout, settings, bridge and back-key
 * handling as the store list activity. The store id comes from the "business_id" int extra, and
 * init loads the detail page for it or shows a toast when the id is missing. Any call through the
 * bridge, whether send with a parsed store or android_closeShopDetail with null, just finishes the
 * activity.
 */
package com.obretra.liveshow.ac.dianping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.network.MAjaxParams;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.XLog;
import com.obretra.liveshow.util.XToast;

public class DianpingDetailsActivity extends BaseActvity {

	private WebView mWebView;
	private DianpingJavascriptInterface mAndroidJS;
	private ProgressBar htmlProgressBar;
	/**
	 * Holds -1 when the intent has no "business_id" extra, and init treats that value as invalid.
	 */
	private int business_id;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_dianping, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		
		business_id = getIntent().getIntExtra("business_id", -1);
		
		htmlProgressBar = (ProgressBar)findViewById(R.id.htmlProgressBar);
		mWebView = (WebView)findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		
		mAndroidJS = new DianpingJavascriptInterface(this, webpageResultListener);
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
				// Same routing as the list page: same-site URLs load here, every other one opens
				// through ACTION_VIEW, and true stops the WebView's own loading.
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
				if(newProgress == 100){
					// Hidden only at 100; onPageStarted makes it visible again.
					htmlProgressBar.setVisibility(View.GONE);
				}
			}
		});
		
		init();
	}

	private void init(){
		if(business_id != -1){
			MAjaxParams params = new MAjaxParams();
			// For example, business_id 42 gives id=42 together with from=app in the query built by
			// MAjaxParams.toString().
			params.put("id", business_id + "");
			params.put("from", "app");
			String url = IntentAddress.ip + "/store-01.14/detail.html?" + params.toString();
			XLog.i("dianping", url);
			mWebView.loadUrl(url);
		}else{
			XToast.makeText(this, "商户id无效", Color.WHITE).show();
		}
		
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back first walks the WebView history, and only with no history left does it fall through
        // to normal activity back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){  //表示按返回键 时的操作
        	mWebView.goBack();   //后退  
            return true;    //已处理  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
	/**
	 * Reuses the list activity's listener type but ignores the store info and sets no result
	 * before finishing.
	 */
	private DianpingActivity.WebpageResultListener webpageResultListener = new DianpingActivity.WebpageResultListener() {
		
		@Override
		public void onResult(DianpingInfo info) {
			finish();
		}
	};
	
}
