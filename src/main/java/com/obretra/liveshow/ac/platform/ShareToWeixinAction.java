/*
 * Builds a Weixin web-page message from ShareParams and sends it through the Weixin SDK.
 */
package com.obretra.liveshow.ac.platform;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares ShareParams to Weixin as a web page: target type 4 goes to the friends circle, 3 and any
 * other value to a chat.
 */
public class ShareToWeixinAction implements ShareAction {

	private IWXAPI mWXApi;

	public ShareToWeixinAction(Context context) {
		// The API object is created and registered with the same app id once per action, before
		// any share call.
		mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		mWXApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	public void share(ShareParams params) {
		WXWebpageObject webpage = new WXWebpageObject();
		// Only the target url, title and summary are put into the message; image, audio and name
		// fields are not read.
		webpage.webpageUrl = params.getTarget_url();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getSummary();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = params.getTarget_type() == 4 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWXApi.sendReq(req);
	}
}
