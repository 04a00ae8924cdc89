// Stand-in for the Sina Weibo SDK's WeiboShareSDK: a share service with no Weibo client on the
// device. A request signs in first when no token is given (SsoHandler stand-in), counts as shared,
// and its result (errCode 0) comes back the way the Weibo client returns it: an Intent to the
// sending activity (single top, so it reaches onNewIntent), read by handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

	private static final String ERR_CODE = "weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(android.content.Context context, String appKey) {
		return new ShareAPI();
	}

	private static class ShareAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			Intent result = new Intent(activity, activity.getClass());
			result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			result.putExtra(ERR_CODE, 0);
			activity.startActivity(result);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener authListener) {
			if (TextUtils.isEmpty(token)) {
				new SsoHandler(activity, authInfo).authorize(authListener);
			}
			return sendRequest(activity, request);
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra(ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(ERR_CODE, 2);
			handler.onResponse(response);
			return true;
		}
	}
}
