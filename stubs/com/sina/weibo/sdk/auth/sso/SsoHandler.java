// Stand-in for the Sina Weibo SDK's SsoHandler (a sign-in service): authorize() signs the device's
// Weibo user in at once, handing the listener a bundle with access_token, uid and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

	/** The Weibo user of this device (one per process). */
	private static final String UID = String.valueOf(1000000000L + new Random().nextInt(1000000000));

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "weibo-" + UUID.randomUUID());
		values.putString("uid", UID);
		values.putString("expires_in", "2592000");
		listener.onComplete(values);
	}

	/** The sign-in completes inside authorize(), so no activity result is pending. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
