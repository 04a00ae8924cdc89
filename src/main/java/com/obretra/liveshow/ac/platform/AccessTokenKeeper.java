/*
 * Saves and restores one Sina Weibo access token (uid, token, expiry time) in a private
 * SharedPreferences file, so a login survives restarts.
 */
package com.obretra.liveshow.ac.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
	/**
	 * Writer and reader must use the same file name and keys, or a stored token is never found.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes synchronously, so a read right after this sees the new token.
		editor.commit();
	}

	/**
	 * Returns null when no token has been stored.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
		// A missing or empty token is treated as no login at all, whatever uid or expiry is
		// stored.
		if (TextUtils.isEmpty(accessToken)) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(accessToken);
		// A missing expiry reads as 0.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
