/*
 * Shares ShareParams content through the Weibo SDK, using one IWeiboShareAPI that the constructor
 * creates and registers. share picks the path: sendMultiMessage when no client is installed or the
 * client's support value is at least 10351, sendSingleMessage below that, and a toast when the
 * installed client reports no SDK support. Both paths build a WeiboMultiMessage from the title,
 * summary, target URL, image URL and audio URL and send it inside a
 * SendMultiMessageToWeiboRequest. handleWeiboResponse passes an incoming Intent to the same API so
 * the given handler receives the share result.
 */
package com.obretra.liveshow.ac.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class ShareToSinaAction implements ShareAction {

	private IWeiboShareAPI mWeiboShareAPI;
	private Activity mActivity;

	public ShareToSinaAction(Activity activity) {
		mActivity = activity;
		init();
	}

	private void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, "YOUR_SINA_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		mWeiboShareAPI.handleWeiboResponse(intent, response);
	}

	@Override
	public void share(ShareParams params) {
		// With no client installed, the support checks are skipped and the multi-message path runs
		// directly.
		final boolean isAppInstalled = mWeiboShareAPI.isWeiboAppInstalled();
		if (isAppInstalled) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				// Example: a value of 10351 sends the multi message, and 10350 sends the single
				// one.
				if (supportApi >= 10351) {
					sendMultiMessage(params);
				} else {
					sendSingleMessage(params);
				}
			} else {
				Toast.makeText(
						mActivity,
						"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本",
						Toast.LENGTH_SHORT).show();
			}
		} else /* 未安装微博客户端的情况 */
		{
			sendMultiMessage(params);
		}
	}

	/**
	 * Text, image and audio go into separate slots, so all three can be sent together. Text needs
	 * both a title and a summary, and its three parts are joined with no separator: title "A",
	 * summary "B" and target URL "u" give "ABu".
	 */
	private void sendMultiMessage(ShareParams params) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (params.getTitle() != null && params.getSummary() != null) {
			TextObject textObject = new TextObject();
			// 文字分享
			textObject.text = params.getTitle() + params.getSummary() + params.getTarget_url();
			weiboMessage.textObject = textObject;
		}

		if (params.getImage_url() != null) {
			// 添加图片
			weiboMessage.imageObject = getImageObject(params);
		}

		if (params.getAudio_url() != null) {
			VoiceObject voiceObject = new VoiceObject();

			voiceObject.actionUrl = params.getAudio_url();
			weiboMessage.mediaObject = voiceObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(mActivity, "YOUR_SINA_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// With no stored token, the empty string is passed to sendRequest.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity.getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// When authorization completes during the share, the token parsed from the returned bundle
		// is saved. Errors and cancellation are ignored.
		mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener(){

			@Override
			public void onWeiboException(
					com.sina.weibo.sdk.exception.WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mActivity.getApplicationContext(), newToken);
			}

			@Override
			public void onCancel() {
			}
			
		});
	}

	/**
	 * Every part goes into the single mediaObject slot, so only the last non-null one is sent:
	 * audio replaces image, which replaces text. Example: with title, summary and image URL all
	 * set, only the image goes out. No AuthInfo or token is passed on this path.
	 */
	private void sendSingleMessage(ShareParams params) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (params.getTitle() != null && params.getSummary() != null) {
			TextObject textObject = new TextObject();
			// 文字分享
			textObject.text = params.getTitle() + params.getSummary() + params.getTarget_url();
			weiboMessage.mediaObject = textObject;
		}

		if (params.getImage_url() != null) {
			// 添加图片
			weiboMessage.mediaObject = getImageObject(params);
		}

		if (params.getAudio_url() != null) {
			VoiceObject voiceObject = new VoiceObject();
			
			voiceObject.actionUrl = params.getAudio_url();
			weiboMessage.mediaObject = voiceObject;
		}		

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * Takes the drawable that the AsyncImageView holds right after setAsyncCacheImage returns. The
	 * cast and getBitmap need it to be a non-null BitmapDrawable at that moment.
	 */
	private ImageObject getImageObject(ShareParams params) {
		ImageObject imageObject = new ImageObject();
		AsyncImageView imageView = new AsyncImageView(mActivity);
		imageView.setAsyncCacheImage(params.getImage_url());
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
		imageObject.setImageObject(bitmapDrawable.getBitmap());

		return imageObject;
	}

}
