// Stand-in for the Tencent QQ open SDK's Tencent (a sign-in and share service): login() signs the
// device's QQ user in at once ({access_token, openid, expires_in} to the listener), shares are
// reported done, and a result Intent carrying a "response" JSON string is read by handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/** The QQ user of this device (one per process). */
	private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private static Tencent instance;
	private static String instanceAppId;

	private String accessToken;
	private String openId;
	private long expiresTime;
	private IUiListener lastListener;

	/** One shared instance per app id. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !appId.equals(instanceAppId)) {
			instance = new Tencent();
			instanceAppId = appId;
		}
		return instance;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		lastListener = listener;
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("access_token", "qq-" + UUID.randomUUID());
			response.put("openid", OPEN_ID);
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	private void share(IUiListener listener) {
		lastListener = listener;
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response);
	}

	/** Hands a result Intent to the listener of the last login or share. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return lastListener != null && handleResultData(data, lastListener);
	}

	/** Reads the "response" JSON string of a result Intent: onComplete, onError if it is no JSON, else onCancel. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null || listener == null) {
			return false;
		}
		String response = data.getStringExtra("response");
		if (response == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage(), response));
		}
		return true;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
				&& System.currentTimeMillis() < expiresTime;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
