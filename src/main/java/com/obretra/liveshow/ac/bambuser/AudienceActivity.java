/*
 * Shared state is mFragment, which stays null until showRoom runs. The room is shown either at
 * once from the intent or after the tag request answers. Until then each LiveHandler method
 * returns 0 or null, or does nothing, and the back key keeps its default behaviour.
 */
package com.obretra.liveshow.ac.bambuser;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.datatype.TopicSublistsResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.util.XToast;

import java.util.List;

/**
 * Viewer screen of one live room. Started with "bambuser_info" it shows that room; started with
 * only "tag_name" it loads the rooms of that tag and shows the one at "position".
 */
public class AudienceActivity extends FragmentActivity implements LiveHandler {

	private BambuserFragment mFragment;
	/**
	 * Defaults to 0. It is used only on the tag path, as the index into the loaded room list.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audience);
		BambuserInfo info = (BambuserInfo) getIntent().getSerializableExtra("bambuser_info");
		position = getIntent().getIntExtra("position", 0);
		if (info != null) {
			showRoom(info);
		} else {
			String tag = getIntent().getStringExtra("tag_name");
			// tagCallBack is a field initializer, so it already exists when onCreate runs and is
			// passed here.
			SpriteLiveApplication.mHRManager.liveListFromTag(tag, tagCallBack);
		}
	}

	/**
	 * Each call adds a new fragment to the container rather than replacing one; in one creation it
	 * runs either from onCreate or from the tag callback, never both.
	 */
	private void showRoom(BambuserInfo info) {
		mFragment = BambuserFragment.newInstance(info);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
	}

	private MAjaxCallBack tagCallBack = new MAjaxCallBack(TopicSublistsResult.class) {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// The screen stays empty with no fragment, so back finishes the activity normally.
			XToast.makeText(AudienceActivity.this, "加载数据失败", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			// A response that arrives after the user has left must not commit a fragment
			// transaction on a finishing activity.
			if (isFinishing()) {
				return;
			}
			if (t instanceof TopicSublistsResult) {
				TopicSublistsResult result = (TopicSublistsResult) t;
				List<BambuserInfo> rooms = result.getInfo();
				// For example, with 3 rooms and position 3 the index check fails and the server
				// message is shown instead of a room.
				if ("OK".equals(result.getCode()) && rooms != null && position < rooms.size()) {
					showRoom(rooms.get(position));
				} else {
					XToast.makeText(AudienceActivity.this, result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(AudienceActivity.this, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks through the room's exit dialog once a room is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
			mFragment.exitDialog();
			// Returning true consumes the key, so the activity is not finished here; closing is
			// left to the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getParentWidth() {
		return mFragment != null ? mFragment.getParentWidth() : 0;
	}

	@Override
	public RoomInfo getRoomInfo() {
		return mFragment != null ? mFragment.getRoomInfo() : null;
	}

	@Override
	public RoomState getTimingGift() {
		return mFragment != null ? mFragment.getTimingGift() : null;
	}

	@Override
	public void sendMsg(String msg) {
		if (mFragment != null) {
			mFragment.sendMsg(msg);
		}
	}

	@Override
	public void requestChatByUser(ChatObject chatObject) {
		if (mFragment != null) {
			mFragment.requestChatByUser(chatObject);
		}
	}
}
