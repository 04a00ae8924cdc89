/*
 * Hosts the anchor's go-live flow. The prepare steps (tags, picture, preview, countdown) replace
 * one another in prepareContent, and each step adds a back-stack entry. AnchorRoomFragment sits in
 * anchorContent and owns the camera and the live handler. After the countdown the prepare
 * fragments are removed and the camera is released. The room is then created over HTTP, and on
 * success the screen turns landscape and a share screen opens. mCreateLiveParams is filled in step
 * by step, and the LiveHandler methods forward to the room fragment.
 */
package com.obretra.liveshow.ac.anchor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.CreateLiveParams;
import com.obretra.liveshow.bean.CreateRoomItem;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.CreateRoomResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.util.Constants;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.live.avcapture.PushStreamHandler;

import java.io.File;

public class AnchorActivity extends BaseActvity implements PrepareSucessCallBack, LiveHandler {
	/**
	 * These tags let clearFragmentStack find each prepare step again so it can remove it.
	 */
	private final String PREPARE_BASE_INFO_TAG = "p_baseinfo_fragment";
	private final String PREPARE_PICTURE_INFO_TAG = "p_pictureinfo_fragment";
	private final String PREPARE_PREVIEW_INFO_TAG = "p_previewinfo_fragment";
	private final String PREPARE_COUNTDOWN_INFO_TAG = "p_countdowninfo_fragment";
	/**
	 * Set in tagsSucess. pictureSucess, createRoom and launchShare dereference it, so the tags
	 * step must finish before any of them runs.
	 */
	private CreateLiveParams mCreateLiveParams;
	private AnchorRoomFragment mAnchorRoomFragment;
	/**
	 * Used by createRoom. The progress bar is hidden on both failure and success, and an
	 * MException result is shown as a toast.
	 */
	private MAjaxCallBack createroomCallBack = new MAjaxCallBack(CreateRoomResult.class) {
		@Override
		public void onStart() {
			showLoadProgressbar();
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			dismissLoadProgressbar();
		}

		@Override
		public void onSuccess2(Object t) {
			dismissLoadProgressbar();
			if (t instanceof CreateRoomResult) {
				CreateRoomResult cr = (CreateRoomResult) t;
				// Only code "OK" goes on; any other code just leaves the progress bar hidden. The
				// room item reaches the room fragment before the switch to landscape and the share
				// screen.
				if ("OK".equals(cr.getCode())) {
					CreateRoomItem roomItem = cr.getInfo();
					mAnchorRoomFragment.setCreateRoomItem(roomItem);
					setScreenLandscape();
					launchShare(roomItem);
				}
			} else if (t instanceof MException) {
				MException ex = (MException) t;
				XToast.makeText(getApplicationContext(), ex.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	private PushStreamHandler pushStreamHandler;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_anchor, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ts = manager.beginTransaction();
		// Created here so that the delegating methods below have a target from the first step on.
		mAnchorRoomFragment = new AnchorRoomFragment();
		ts.add(R.id.prepareContent, new PrepareTagsFragment(), PREPARE_BASE_INFO_TAG).addToBackStack(null);
		ts.add(R.id.anchorContent, mAnchorRoomFragment);
		ts.commit();

		LocationHandler.getInstance((SpriteLiveApplication) getApplication()).start();
		pushStreamHandler = new PushStreamHandler(this);
	}

	public PushStreamHandler getPushStreamHandler() {
		return pushStreamHandler;
	}

	@Override
	protected void onDestroy() {
		// Releases the room fragment's camera before the activity is torn down; countdownSucess
		// also releases it once the countdown ends.
		mAnchorRoomFragment.destroyCamera();
		super.onDestroy();
	}

	/**
	 * Handles three request codes. An album pick is passed on at 512x512 when data is present,
	 * whatever the result code. A camera shot that returns RESULT_OK goes to clipping. A clip
	 * result moves the flow to the preview step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// album
		if (requestCode == Constants.RESULT_SELPICTURE_FROM_ALBUM) {

			if (data != null) {
				SpriteLiveUtil.disposeResultFromAlbum(this, data, 512, 512);
			}
		} else if (requestCode == Constants.RESULT_SELPICTURE_FROM_CAMERA && resultCode == RESULT_OK) {// clip picture
			// Starts clipping once the camera has taken the picture, using the path SpriteLiveUtil
			// stored earlier.
			SpriteLiveUtil.launchClipImage(this, SpriteLiveUtil.imagePath, 512, 512);
		} else if (requestCode == Constants.RESULT_CLIP_PICTURE) {// clipped picture
			if (data != null) {
				String path = data.getStringExtra("image-path");
				// A missing or empty "image-path" keeps the flow on the picture step.
				if (!TextUtils.isEmpty(path)) {
					pictureSucess(path);
				}
			}
		}
	}

	public CreateLiveParams getCreateLiveParams() {
		return mCreateLiveParams;
	}

	/**
	 * Stores the parameters from the first step and moves to the picture step. Replace plus
	 * addToBackStack means backPress brings back the tags step.
	 */
	@Override
	public void tagsSucess(CreateLiveParams liveParams) {
		this.mCreateLiveParams = liveParams;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ts = manager.beginTransaction();
		ts.replace(R.id.prepareContent, new PreparePictureFragment(), PREPARE_PICTURE_INFO_TAG).addToBackStack(null).commit();
	}

	/**
	 * Reached from the clip branch of onActivityResult. The chosen image becomes part of the
	 * create parameters that createRoom later uploads.
	 */
	@Override
	public void pictureSucess(String filePath) {
		File file = new File(filePath);
		mCreateLiveParams.setImage(file);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ts = manager.beginTransaction();
		ts.replace(R.id.prepareContent, new PreparePreviewFragment(), PREPARE_PREVIEW_INFO_TAG).addToBackStack(null).commit();
	}

	@Override
	public void previewSucess() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ts = manager.beginTransaction();
		// commitAllowingStateLoss still commits after the state has been saved; that transition
		// can then be lost if the activity is restored.
		ts.replace(R.id.prepareContent, new PrepareCountdownFragment(), PREPARE_COUNTDOWN_INFO_TAG).addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * Removes every prepare fragment, releases the preview camera and then sends the create-room
	 * request. The callback continues the flow.
	 */
	@Override
	public void countdownSucess(Fragment fragment) {
		clearFragmentStack(new String[] {
				PREPARE_BASE_INFO_TAG, PREPARE_PICTURE_INFO_TAG, PREPARE_PREVIEW_INFO_TAG, PREPARE_COUNTDOWN_INFO_TAG
		});
		mAnchorRoomFragment.destroyCamera();

		createRoom();
	}

	public void prepareCameraSucess() {
		if (mAnchorRoomFragment != null) {
			mAnchorRoomFragment.prepareCameraSucess();
		}
	}

	/**
	 * Tags with no matching fragment are skipped, and all removals go through one transaction.
	 */
	private void clearFragmentStack(String[] names) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ts = manager.beginTransaction();
		for (String s : names) {
			Fragment fragment = manager.findFragmentByTag(s);
			if (fragment != null) {
				ts.remove(fragment);
			}
		}
		ts.commit();
	}

	@Override
	public void cancelCountdown() {
		XToast.makeText(this, "你取消了视频直播", Color.WHITE).show();
		finish();
	}

	@Override
	public void backPress() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void cameraOri(int id) {
		if (mAnchorRoomFragment != null) {
			mAnchorRoomFragment.cameraOri(id);
		}
	}

	@Override
	public byte[] getCurrentFrame() {
		return mAnchorRoomFragment != null ? mAnchorRoomFragment.getCurrentFrame() : null;
	}

	@Override
	public Camera.Size getPreviewSize() {
		return mAnchorRoomFragment != null ? mAnchorRoomFragment.getPreviewSize() : null;
	}

	@Override
	public int getCameraOri() {
		return mAnchorRoomFragment != null ? mAnchorRoomFragment.getCameraOri() : 0;
	}

	@Override
	public void sendMsg(String msg) {
		if (mAnchorRoomFragment != null) {
			mAnchorRoomFragment.liveHandler.sendMsg(msg);
		}
	}

	@Override
	public void requestChatByUser(ChatObject o) {
		if (mAnchorRoomFragment != null) {
			mAnchorRoomFragment.liveHandler.requestChatByUser(o);
		}
	}

	@Override
	public RoomInfo getRoomInfo() {
		return mAnchorRoomFragment != null ? mAnchorRoomFragment.liveHandler.getRoomInfo() : null;
	}

	@Override
	public RoomState getTimingGift() {
		return mAnchorRoomFragment != null ? mAnchorRoomFragment.liveHandler.getTimingGift() : null;
	}

	@Override
	public int getParentWidth() {
		return mAnchorRoomFragment.liveHandler.getParentWidth();
	}

	/**
	 * Sets camera id 1 on the room fragment first. Landscape is requested only when the device is
	 * in portrait, which avoids a needless configuration change.
	 */
	private void setScreenLandscape() {
		mAnchorRoomFragment.setCameraId(1);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * With no stored user JSON nothing is shared. Otherwise the share carries the username, the
	 * theme as title, the type as summary and the room icon. The link is SHARE_TARGET_URL with the
	 * room key appended.
	 */
	private void launchShare(CreateRoomItem item) {
		ShareParams params = new ShareParams();
		String userJson = SpriteLiveApplication.application.getSettings().USER_PREFERENCE.getValue();
		if (!TextUtils.isEmpty(userJson)) {
			User user = SpriteLiveUtil.fromJsonToUser(userJson);
			params.setName(user.getUsername());
			params.setTitle(mCreateLiveParams.getTheme());
			params.setSummary(mCreateLiveParams.getType());
			params.setImage_url(item.getIcon());
			params.setTarget_url(IntentAddress.SHARE_TARGET_URL + item.getKey());
			IntentUtil.startShareActivity(this, params, Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	private void createRoom() {
		File file = mCreateLiveParams.getImage();
		// Stops early with a toast if the chosen image was deleted. Otherwise longitude and
		// latitude go out as Double.toString text, and getDianpingInfo must not be null.
		if (file.exists()) {
			SpriteLiveApplication.mHRManager.createRoom(mCreateLiveParams.getType(), mCreateLiveParams.getTheme(), mCreateLiveParams.getSex(), mCreateLiveParams.getTime(),
					mCreateLiveParams.getDianpingInfo().getAddress(), Double.toString(mCreateLiveParams.getDianpingInfo().getLongitude()), Double.toString(mCreateLiveParams.getDianpingInfo()
							.getLatitude()), mCreateLiveParams.getImage(), mCreateLiveParams.getDianpingInfo().getBusiness_id(), createroomCallBack);
		} else {
			XToast.makeText(this, "图片文件不存在,请重新选择图片", Color.WHITE).show();
		}
	}

	long exitRoomTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press is consumed here and opens the room fragment's exit dialog; it never
		// pops a prepare step.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitRoom();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitRoom() {
		if (mAnchorRoomFragment != null) {
			mAnchorRoomFragment.exitDialog();
		}
	}

}
