/*
 * Sends a ShareParams to QQ or Qzone through a Tencent instance created for the host activity.
 * share picks the target from the target type. Both paths put the title, summary, target URL and
 * image into a Bundle and report the result to qqShareListener. The listener shows a toast and
 * closes the host activity on cancel, complete or error. getTencent lets the host forward
 * onActivityResult, which the SDK needs in order to deliver that result.
 */
package com.obretra.liveshow.ac.platform;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQQAction implements ShareAction
{

	public Activity mActivity;
	public Tencent mTencent;

	public ShareToQQAction(Activity activity)
	{
		super();
		mActivity = activity;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
	}

	@Override
	public void share(ShareParams sParams)
	{
		int targetType = sParams.getTarget_type();
		// Type 2 goes to Qzone. Type 1, and any other value such as 3 or 4, goes to QQ.
		if (targetType == 1)
		{
			shareToQQ(sParams);
		}
		else if (targetType == 2)
		{
			shareToQzone(sParams);
		}
		else
		{
			shareToQQ(sParams);
		}
	}

	/**
	 * Every outcome ends by finishing the host activity, which closes the share screen.
	 */
	IUiListener qqShareListener = new IUiListener()
	{
		@Override
		public void onCancel()
		{
			Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}

		@Override
		public void onComplete(Object response)
		{
			Toast.makeText(mActivity, "分享完成", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}

		@Override
		public void onError(UiError e)
		{
			Toast.makeText(mActivity, "onError:" + e.errorMessage, Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}
	};

	public Tencent getTencent()
	{
		return mTencent;
	}

	private void shareToQQ(ShareParams shareParams)
	{
		final Bundle params = new Bundle();
		// 判断分享类型
		if (shareParams.getType() == 2)
		{
			params.putString("audio_url", shareParams.getSummary());
			params.putInt("req_type", 2);
		}
		params.putInt("req_type", 1);
		// 标题
		params.putString("title", shareParams.getTitle());
		// 内容
		params.putString("summary", shareParams.getSummary());
		// 内容地址
		params.putString("targetUrl", shareParams.getTarget_url());
		// 图片地址
		params.putString("imageUrl", shareParams.getImage_url());
		// Sends the app name along with the QQ share request.
		params.putString("appName", shareParams.getApp_name());
		doShare(params);
	}

	private void shareToQzone(ShareParams shareParams)
	{
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// 标题
		params.putString("title", shareParams.getTitle());
		// 内容
		params.putString("summary", shareParams.getSummary());
		// 内容地址
		params.putString("targetUrl", shareParams.getTarget_url());
		// Qzone takes its image as a list under "imageUrl", here holding only the one image URL.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareParams.getImage_url());
		params.putStringArrayList("imageUrl", imageUrls);
		// Calls the SDK directly, not through doShare, which only handles QQ shares.
		mTencent.shareToQzone(mActivity, params, qqShareListener);
	}

	private void doShare(Bundle params)
	{
		mTencent.shareToQQ(mActivity, params, qqShareListener);
	}

}
