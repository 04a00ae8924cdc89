// Stand-in for the WeChat open SDK: hands out an IWXAPI that logs each request and reports it as sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXWebpageObject page = req.message.mediaObject;
				Log.i("WXAPI", "share done: scene=" + req.scene + " title=" + req.message.title
						+ " url=" + page.webpageUrl);
				return true;
			}
		};
	}
}
