// Stand-in for the Sina Weibo SDK's AuthInfo: the app key, redirect URL and scopes of a sign-in (the
// stand-in sign-in needs none of them).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
