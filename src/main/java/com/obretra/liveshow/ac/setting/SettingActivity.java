/*
 * Settings screen whose rows lead to feedback, about, a version check and logout, plus a praise
 * row that only shows a thank-you toast. The version check sends the fixed version "1.1.0" to
 * mHRManager.checkVersion. When the server reports an update, its URL is stored in update_url, and
 * a dialog offers to open it through dialogConfirmListener. Logout calls mHRManager.loginExit; on
 * "OK" it clears the stored UID and restarts at AuthorizationActivity in a fresh task. Both
 * network callbacks show a loading dialog on start and dismiss it on success or failure.
 */
package com.obretra.liveshow.ac.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.platform.AuthorizationActivity;
import com.obretra.liveshow.bean.VersionItem;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.datatype.VersionCheckResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

public class SettingActivity extends BaseActvity {
	private RelativeLayout settingPraiseItem;
	private RelativeLayout settingFeedbackItem;
	private RelativeLayout settingClearCacheItem;
	private RelativeLayout settingCheckUpdateItem;
	private RelativeLayout settingAboutUsItem;
	private TextView settingVersion;
	/**
	 * Set only by a successful update check, just before the dialog that reads it is shown, so
	 * onConfirm opens the URL from the latest check.
	 */
	private String update_url;
	private Button loginExit;

	@Override
	protected View onCreateView(LayoutInflater inflater,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_setting, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.setting_text);
		addBackBtn(null);
		settingPraiseItem = (RelativeLayout) findViewById(R.id.settingPraiseItem);
		settingFeedbackItem = (RelativeLayout) findViewById(R.id.settingFeedbackItem);
		settingClearCacheItem = (RelativeLayout) findViewById(R.id.settingClearCacheItem);
		settingCheckUpdateItem = (RelativeLayout) findViewById(R.id.settingCheckUpdateItem);
		settingAboutUsItem = (RelativeLayout) findViewById(R.id.settingAboutUsItem);
		settingVersion = (TextView) findViewById(R.id.settingVersion);
		loginExit = (Button) findViewById(R.id.loginExit);
		settingPraiseItem.setOnClickListener(onClickListener);
		settingFeedbackItem.setOnClickListener(onClickListener);
		settingClearCacheItem.setOnClickListener(onClickListener);
		settingCheckUpdateItem.setOnClickListener(onClickListener);
		settingAboutUsItem.setOnClickListener(onClickListener);
		loginExit.setOnClickListener(onClickListener);

		// The displayed version is the same fixed "1.1.0" that is sent to checkVersion, so the two
		// must change together.
		settingVersion.setText(SpriteLiveUtil.formatStringByid(this,
				R.string.current_version, "1.1.0"));
		
		// The clear-cache row is hidden, and its click branch is empty, so it has no effect.
		settingClearCacheItem.setVisibility(View.GONE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == settingPraiseItem) {
				XToast.makeText(SettingActivity.this, "您的点赞已发送,谢谢您的支持!",
						Color.WHITE).show();
			} else if (v == settingFeedbackItem) {
				Intent intent = new Intent(SettingActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			} else if (v == settingClearCacheItem) {

			} else if (v == settingCheckUpdateItem) {
				SpriteLiveApplication.mHRManager.checkVersion(
						"1.1.0", checkversionCallBack);
			} else if (v == settingAboutUsItem) {
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
			} else if (v == loginExit) {
				SpriteLiveApplication.mHRManager.loginExit(loginOutCallBack);
			}
		}
	};

	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener() {

		@Override
		public void onConfirm() {
			// The stored URL is parsed as it is, and ACTION_VIEW hands it to whichever app handles
			// that URI.
			Uri uri = Uri.parse(update_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	private MAjaxCallBack checkversionCallBack = new MAjaxCallBack(
			VersionCheckResult.class) {

		@Override
		public void onStart() {
			DialogUtil.showLoadDialog(SettingActivity.this, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			XToast.makeText(getApplicationContext(), "检测失败，请稍后重试",
					Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			// The loading dialog is dismissed before the result is examined, so every outcome
			// clears it, including outcomes that are otherwise ignored.
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			// The test is against BaseResult, while the cast is to VersionCheckResult. The cast
			// relies on this callback being built with VersionCheckResult.class.
			if (t instanceof BaseResult) {
				VersionCheckResult result = (VersionCheckResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					VersionItem versionItem = result.getInfo();
					// An "OK" reply without a VersionItem shows nothing at all.
					if (versionItem != null) {
						if (versionItem.isUpdatable()) {
							// Example: if the server marks "1.2.0" as updatable, the dialog shows
							// version_update_text formatted with "1.2.0", and its "去下载" button
							// opens the stored URL.
							String version_name = versionItem
									.getLatest_version();
							update_url = versionItem.getLatest_version_url();

							DialogUtil
									.showExitroomDialog(
											SettingActivity.this,
											SpriteLiveUtil
													.formatStringByid(
															SettingActivity.this,
															R.string.version_update_text,
															version_name),
											"去下载", dialogConfirmListener);
						} else {
							XToast.makeText(
									SettingActivity.this,
									getResources().getString(
											R.string.version_no_update),
									Color.WHITE).show();
						}

					}
				} else {
					XToast.makeText(getApplicationContext(), result.getMsg(),
							Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(),
						mException.getErrorCodeDesc(), Color.WHITE)
						.show();
			}
		}

	};

	private MAjaxCallBack loginOutCallBack = new MAjaxCallBack(BaseResult.class) {

		@Override
		public void onStart() {
			DialogUtil.showLoadDialog(SettingActivity.this, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			XToast.makeText(getApplicationContext(), "退出失败!", Color.WHITE)
					.show();
		}

		@Override
		public void onSuccess2(Object t) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			if (t instanceof BaseResult) {
				BaseResult result = (BaseResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					//退出成功
					XToast.makeText(getApplicationContext(), "退出成功",
							Color.WHITE).show();

					// The stored UID is cleared to an empty string before AuthorizationActivity
					// starts.
					SpriteLiveApplication.application.getSettings().UID_PREFERENCE
							.setValue("");

					Intent intent = new Intent(getApplicationContext(),
							AuthorizationActivity.class);
					// NEW_TASK together with CLEAR_TASK removes every activity in the task, so
					// Back cannot return to settings or earlier screens. finish is then called on
					// this activity as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					XToast.makeText(getApplicationContext(), result.getMsg(),
							Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(),
						mException.getErrorCodeDesc(), Color.WHITE)
						.show();
			}
		}
	};
}
