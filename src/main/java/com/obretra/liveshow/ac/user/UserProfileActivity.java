/*
 * Shows the profile of the user whose uid comes in the launching intent, and lets the viewer open
 * follow, fan and appointment lists, start a private chat, or follow and unfollow. onViewCreated
 * reads the uid and binds every view, then calls refreshData; onRestart calls refreshData again.
 * refreshData requests the user info with callBack, whose success stores mUser and calls fillData,
 * which paints the views and then calls handlerRelationship to style the follow and chat buttons.
 * Follow taps go through requestRelationship, which picks addFollow or cancelFollow by the
 * relationship code. Their callbacks change that code on mUser locally and restyle the buttons
 * without fetching again.
 */
package com.obretra.liveshow.ac.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.datatype.UserInfoResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import io.rong.imlib.RongIMClient;

/**
 * 个人中心
 */
public class UserProfileActivity extends BaseActvity implements View.OnClickListener {
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {

		}
	};

	/**
	 * Id of the profile on show, taken from the "uid" extra. It is sent in the info request and
	 * passed on to the list screens and to chat; when it is empty, no request is made.
	 */
	private String uid;
	/**
	 * Last profile returned by the server; null until a response with code "OK" and a non-null
	 * info arrives. The follow callbacks change its relationship code in place.
	 */
	private User mUser;

	/**
	 * 头像
	 */
	private RoundAsyncImageView itemUserPortrait;
	/**
	 * 用户姓名
	 */
	private TextView profileName;
	/**
	 * 用户性别图片
	 */
	private ImageView profileSex;
	/**
	 * 关注
	 */
	private TextView profileFollow;
	/**
	 * 粉丝
	 */
	private TextView profileFans;

	/**
	 * 你当前等级的图标
	 */
	private ImageView pCurrentLevelIcon;

	/**
	 * 你当前等级
	 */
	private TextView pCurrentLevelText;

	/**
	 * 等级进度条
	 */
	private ProgressBar pLevelProgressbar;

	/**
	 * 你下一个等级的图标
	 */
	private ImageView pNextLevelIcon;

	/**
	 * 你下一个等级
	 */
	private TextView pNextLevelText;

	/**
	 * 距离升级还有XXX点（字符串）
	 */
	private TextView pLevelDis;
	/**
	 * 你当前颜票等级的图标
	 */
	private ImageView pCurrentTreasureIcon;

	/**
	 * 颜票翻译后的颜色
	 */
	private TextView pCurrentTreasureText;

	/**
	 * 颜票进度条
	 */
	private ProgressBar pTreasureProgressbar;

	/**
	 * 你下一个颜票等级的图标
	 */
	private ImageView pNextTreasureIcon;

	/**
	 * 你下一个颜票等级翻译后的颜色
	 */
	private TextView pNextTreasureText;
	/**
	 * 距离升级还差还有XXX幸运值
	 */
	private TextView pTreasureDis;
	/**
	 * 积分数量
	 */
	private TextView pIntegral;

	// 个人信息
	/**
	 * 用户呢称
	 */
	private TextView profileNickname;
	/**
	 * 性别
	 */
	private TextView profileSexText;
	/**
	 * 出生年月
	 */
	private TextView profileBirthday;
	/**
	 * 地址
	 */
	private TextView profileAddress;
	/**
	 * 简介
	 */
	private TextView profileIntro;

	// 查看通告
	// 我发起的
	private RelativeLayout profileSponsorLayout;

	// 我参与的
	private RelativeLayout profileParticipationLayout;

	/**
	 * 发起聊天
	 */
	private TextView profileSendMsg;

	/**
	 * 添加关注
	 */
	private TextView profileAddFollow;

	private TextView profileBackTv;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_userprofile, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		// getStringExtra returns null when the extra is absent, so refreshData skips the request
		// and the layout keeps its default contents.
		uid = getIntent().getStringExtra("uid");
		initBasicInfoView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requests the profile again each time the activity comes back from being stopped, so
		// counts and the relationship reflect changes made on other screens.
		refreshData();
	}

	/**
	 * 是否是本人
	 * 
	 * @return
	 */
	private boolean isMyself() {
		// Relationship code "1" counts as the viewer's own profile; a profile not yet loaded
		// counts as someone else's.
		return mUser != null && "1".equals(mUser.getRelationship());
	}

	private void initBasicInfoView() {
		profileBackTv = (TextView) findViewById(R.id.profileBackTv);
		profileBackTv.setVisibility(View.VISIBLE);
		itemUserPortrait = (RoundAsyncImageView) findViewById(R.id.itemUserPortrait);
		profileName = (TextView) findViewById(R.id.profileName);
		profileSex = (ImageView) findViewById(R.id.profileSex);
		profileFollow = (TextView) findViewById(R.id.profileFollow);
		profileFans = (TextView) findViewById(R.id.profileFans);
		profileFollow.setOnClickListener(this);
		profileFans.setOnClickListener(this);
		pCurrentLevelIcon = (ImageView) findViewById(R.id.pCurrentLevelIcon);
		pCurrentLevelText = (TextView) findViewById(R.id.pCurrentLevelText);
		pLevelProgressbar = (ProgressBar) findViewById(R.id.pLevelProgressbar);
		pNextLevelIcon = (ImageView) findViewById(R.id.pNextLevelIcon);
		pNextLevelText = (TextView) findViewById(R.id.pNextLevelText);
		pLevelDis = (TextView) findViewById(R.id.pLevelDis);
		pCurrentTreasureIcon = (ImageView) findViewById(R.id.pCurrentTreasureIcon);
		pCurrentTreasureText = (TextView) findViewById(R.id.pCurrentTreasureText);
		pTreasureProgressbar = (ProgressBar) findViewById(R.id.pTreasureProgressbar);
		pNextTreasureIcon = (ImageView) findViewById(R.id.pNextTreasureIcon);
		pNextTreasureText = (TextView) findViewById(R.id.pNextTreasureText);
		pTreasureDis = (TextView) findViewById(R.id.pTreasureDis);
		pIntegral = (TextView) findViewById(R.id.pIntegral);

		// 个人信息
		profileNickname = (TextView) findViewById(R.id.profileNickname);
		profileSexText = (TextView) findViewById(R.id.profileSexText);
		profileBirthday = (TextView) findViewById(R.id.profileBirthday);
		profileAddress = (TextView) findViewById(R.id.profileAddress);
		profileIntro = (TextView) findViewById(R.id.profileIntro);

		// 参与和发起活动
		profileSponsorLayout = (RelativeLayout) findViewById(R.id.profileSponsorLayout);
		profileParticipationLayout = (RelativeLayout) findViewById(R.id.profileParticipationLayout);

		// 发起聊天和关注
		profileSendMsg = (TextView) findViewById(R.id.profileSendMsg);
		profileAddFollow = (TextView) findViewById(R.id.profileAddFollow);
		profileSponsorLayout.setOnClickListener(this);
		profileParticipationLayout.setOnClickListener(this);
		profileBackTv.setOnClickListener(this);
		profileSendMsg.setOnClickListener(this);
		profileAddFollow.setOnClickListener(this);

		// Runs only after every field above is bound, because the response callback writes
		// straight into those views.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with a field bound in
		// initBasicInfoView.
		if (v == profileFollow) {
			// 关注列表
			Intent intent = new Intent(this, AttentionActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		} else if (v == profileFans) {
			// 粉丝列表
			Intent intent = new Intent(this, FansListActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		} else if (v == profileSponsorLayout) {
			// 我发起的列表
			IntentUtil.startParticipantListActivity(this, uid, 2, CreatedAppointmentListActivity.class);
		} else if (v == profileParticipationLayout) {
			// 我参与的列表
			IntentUtil.startParticipantListActivity(this, uid, 2, ParticipantListActivity.class);
		} else if (v == profileBackTv) {
			finish();
		} else if (v == profileSendMsg) {
			// 发起聊天
			String value = SpriteLiveApplication.application.getSettings().USER_PREFERENCE.getValue();
			// With no stored user JSON, or before the profile has loaded, the tap does nothing. The
			// chat target is this profile's uid, titled with its user name.
			if (!TextUtils.isEmpty(value) && mUser != null) {
				IntentUtil.startConversationActivity(this, RongIMClient.ConversationType.PRIVATE.getName(), uid,
						mUser.getUsername());
			} // end if (!TextUtils.isEmpty(value))
		} else if (v == profileAddFollow) {
			// 请求关注
			requestRelationship();
		} // end if
	} // end onClick

	/**
	 * Shared by the first load and every reload. It shows the page progress bar on start and hides
	 * it on failure or success before it looks at the result.
	 */
	private MAjaxCallBack callBack = new MAjaxCallBack(UserInfoResult.class) {
		@Override
		public void onStart() {
			showLoadProgressbar();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadProgressbar();
		}

		@Override
		public void onSuccess2(Object t) {
			dismissLoadProgressbar();
			// onSuccess2 receives either the parsed UserInfoResult or an MException. An "OK" code
			// with a null info sets mUser to null, so chat and follow taps do nothing until a
			// later load succeeds; any other code only shows the server message.
			if (t instanceof UserInfoResult) {
				UserInfoResult result = (UserInfoResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					mUser = result.getInfo();
					if (mUser != null) {
						fillData();
					} else {
						XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
					}
				} else {
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	/**
	 * 获取各种数据
	 */
	private void refreshData() {
		if (!TextUtils.isEmpty(uid)) {
			SpriteLiveApplication.mHRManager.userInfo(uid, callBack);
		}
	}

	/**
	 * 填写数据
	 */
	private void fillData() {
		// Called only from callBack after mUser has been checked for null. The user name fills
		// both the header and the nickname row.
		profileName.setText(mUser.getUsername());
		profileFollow.setText("关注 " + mUser.getFollow_count());
		profileFans.setText("粉丝 " + mUser.getFans_count());
		itemUserPortrait.setAsyncCacheImage(mUser.getProfile_image());
		String sex = mUser.getSex();
		// Only "m" and "f" set the sex icon; any other value leaves whatever image the view
		// already had.
		if ("m".equals(sex)) {
			profileSex.setImageResource(R.drawable.ic_sex_male);
		} else if ("f".equals(sex)) {
			profileSex.setImageResource(R.drawable.ic_sex_female);
		} // end if
		// 显示关注方式
		handlerRelationship();
		// 显示个人信息
		profileNickname.setText(mUser.getUsername());
		profileSexText.setText(SpriteLiveUtil.sexFormat(sex));
		profileBirthday.setText(mUser.getBirthday());
		profileAddress.setText(mUser.getCity());
		profileIntro.setText(mUser.getIntroduction());
		// 等级进度
		int point_currentlevel = mUser.getPoint_current_level_length();
		int point_total = mUser.getPoint_current_level_total_length();
		pLevelProgressbar.setMax(point_total);
		pLevelProgressbar.setProgress(point_currentlevel);
	}

	/**
	 * 处理关注方式
	 */
	private void handlerRelationship() {
		// Codes "2" and "4" both show the followed text, with different icons; "0" and "3" show
		// the add-follow text with the follow button highlighted. Any other code, including "1"
		// and null, takes the last branch, which hides the follow button and highlights the chat
		// button.
		String rel = mUser.getRelationship();
		if ("2".equals(rel)) {
			SpriteLiveUtil.setCompoundDrawables(this, profileAddFollow, 1, R.drawable.ic_profile_followed);
			profileAddFollow.setText(R.string.followed);
			profileAddFollow.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_selector);
			profileSendMsg.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_highlight_selector);
		} else if ("4".equals(rel)) {
			SpriteLiveUtil.setCompoundDrawables(this, profileAddFollow, 1, R.drawable.ic_profile_mutual_fans);
			profileAddFollow.setText(R.string.followed);
			profileAddFollow.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_selector);
			profileSendMsg.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_highlight_selector);
		} else if ("0".equals(rel) || "3".equals(rel)) {
			SpriteLiveUtil.setCompoundDrawables(this, profileAddFollow, 1, R.drawable.ic_profile_addfollow);
			profileAddFollow.setText(R.string.addfollow);
			profileAddFollow.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_highlight_selector);
			profileSendMsg.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_selector);
		} else {
			profileAddFollow.setVisibility(View.GONE);
			profileSendMsg.setBackgroundResource(R.drawable.bg_profile_sendmsgbtn_highlight_selector);
		} // end if
	}

	/**
	 * Shows a modal loading dialog for the follow request. A non-OK code replaces the server
	 * message with a fixed failure text, and whichever message remains is shown if it is not
	 * empty.
	 */
	private MAjaxCallBack addfollowCallback = new MAjaxCallBack(BaseResult.class) {
		@Override
		public void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(UserProfileActivity.this, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
		}

		@Override
		public void onSuccess2(Object t) {
			super.onSuccess2(t);
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			if (t instanceof BaseResult) {
				BaseResult result = (BaseResult) t;
				String code = result.getCode();
				String msg = result.getMsg();
				if ("OK".equals(code)) {
					// Setting "2" makes the next tap send a cancel request. Following from "3"
					// also lands on "2", not "4", so the mutual icon appears only after the
					// profile is reloaded.
					mUser.setRelationship("2");
					handlerRelationship();
				} else {
					msg = "关注失败";
				}
				if (!TextUtils.isEmpty(msg)) {
					XToast.makeText(UserProfileActivity.this, msg, Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(UserProfileActivity.this, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	/**
	 * Mirrors addfollowCallback for the unfollow request, with its own fixed failure text.
	 */
	private MAjaxCallBack cancelFollowCallback = new MAjaxCallBack(BaseResult.class) {
		@Override
		public void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(UserProfileActivity.this, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
		}

		@Override
		public void onSuccess2(Object t) {
			super.onSuccess2(t);
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			if (t instanceof BaseResult) {
				BaseResult result = (BaseResult) t;
				String code = result.getCode();
				String msg = result.getMsg();
				if ("OK".equals(code)) {
					// Setting "0" makes the next tap send a follow request; unfollowing from "4"
					// also lands on "0" until a reload brings the real code back.
					mUser.setRelationship("0");
					handlerRelationship();
				} else {
					msg = "取消关注失败";
				}
				if (!TextUtils.isEmpty(msg)) {
					XToast.makeText(UserProfileActivity.this, msg, Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(UserProfileActivity.this, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	/**
	 * 更改关系(关注，取消关注)
	 */
	private void requestRelationship() {
		// 资料尚未加载完成
		if (mUser == null) {
			// The relationship code is known only after the first successful load.
			return;
		}
		// Codes "2" and "4" send an unfollow, "0" and "3" send a follow, and any other code sends
		// nothing. Both requests use the id from the loaded profile, not the uid from the intent.
		String rel = mUser.getRelationship();
		if (rel.equals("2") || rel.equals("4")) {
			// 已经关注或者互为粉丝,则发起取消关注请求
			SpriteLiveApplication.mHRManager.cancelFollow(mUser.getId(), cancelFollowCallback);
		} else if ((rel.equals("0") || rel.equals("3"))) {
			SpriteLiveApplication.mHRManager.addFollow(mUser.getId(), addfollowCallback);
		}
	}
}
