/*
 * Sends GET and POST requests through one configured FinalHttp client and turns every failure it
 * catches into an MException passed to the callback's onSuccess2 instead of a thrown error. The
 * constructor fixes a Host header, timeout, charset, retry count, SSL factory and cookie store.
 * That cookie store is a static shared by every handler, so cookies set by one response go out on
 * all later requests. Before each request the network is checked, and when it is down the callback
 * gets an error without any request being made.
 */
package com.obretra.liveshow.network;

import android.content.Context;

import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.util.Constants;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XLog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class AfinalHandler implements Constants ,AfinalAction{
	
	private Context mContext;
	private FinalHttp mFinalHttp;
	/**
	 * Created lazily by getCookieStoreInstance and shared by all instances; being public and
	 * static, code elsewhere can read or replace it.
	 */
	public static PersistentCookieStore cookieStore;
	
	public AfinalHandler(Context context) {
		mContext = context;
		mFinalHttp = new FinalHttp();
		mFinalHttp.addHeader("Host", "api.liveshow.example");
		// A timeout of 20000, UTF-8 bodies and up to 2 retries of a failed execution apply to
		// every request from this client.
		mFinalHttp.configTimeout(20000);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(2);
		mFinalHttp.configCookieStore(getCookieStoreInstance(context));
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			mFinalHttp.configSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private AjaxParams addPublicParams(AjaxParams params) {
		if (params == null) {
			params = new AjaxParams();
		}
		params.put("output", "json");
		params.put("ver", "1.1.0");
		params.put("client", "android");
		params.put("market", "anzhuo");
		params.put("udid", SpriteLiveUtil.getDeviceId(mContext));
		params.put("mac", SpriteLiveUtil.getMacAddress(mContext));
		params.put("os", SpriteLiveUtil.getSystemVersion());
		return params;
	}
	
	/**
	 * Returns the single store, creating it on the first call with that call's context; the
	 * context passed on later calls is ignored.
	 */
	public static PersistentCookieStore getCookieStoreInstance(Context context){
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(context);
		}
		return cookieStore;
	}

	/**
	 * The header is added to this handler's FinalHttp, so it goes out on every later request sent
	 * through this handler.
	 */
	@Override
	public void addHeader(String header, String value) {
		mFinalHttp.addHeader(header,value);
	}
	
	/**
	 * Reports errors through onSuccess2 with separate MException codes for no network,
	 * OutOfMemoryError, connect timeout and any other exception. OutOfMemoryError needs its own
	 * catch because it is an Error, not an Exception.
	 */
	@Override
	public void doHttpGet(String url, AjaxParams ajaxParams, MAjaxCallBack callBack) {
		
		try {
			// parameters may carry credentials, so only the url is logged
			XLog.i("request param", url);
			if (SpriteLiveUtil.isNetworkAvailable(mContext)) {
				mFinalHttp.get(url, ajaxParams, callBack);
			} else {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_NO_NETWORD));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			callBack.onSuccess2(new MException(MException.ERROR_CODE_OOM,e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ConnectTimeoutException) {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_TIMEOUT,e.getMessage()));
			} else {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_EXCEPTION,e));
			}
		}
	}

	/**
	 * Same network check and error mapping as doHttpGet; only the FinalHttp verb differs.
	 */
	@Override
	public void doHttpPost(String url, AjaxParams ajaxParams,
			MAjaxCallBack callBack) {
		
		try {
			// parameters may carry credentials, so only the url is logged
			XLog.i("request param", url);
			if (SpriteLiveUtil.isNetworkAvailable(mContext)) {
				mFinalHttp.post(url, ajaxParams, callBack);
			} else {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_NO_NETWORD));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			callBack.onSuccess2(new MException(MException.ERROR_CODE_OOM,e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ConnectTimeoutException) {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_TIMEOUT,e.getMessage()));
			} else {
				callBack.onSuccess2(new MException(MException.ERROR_CODE_EXCEPTION,e));
			}
		}
	}
	
}
