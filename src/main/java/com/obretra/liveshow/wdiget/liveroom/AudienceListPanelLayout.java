/*
 * Shows a panel listing the room's audience. initView binds an XListView to an AudienceListAdapter
 * with pull-refresh and load-more turned off, then makes the panel visible and requests the user
 * list for the given room key. The asynchronous callback fills the adapter on success, or shows a
 * toast with the server's or the exception's message. updatePopwindowState forwards permission
 * changes to the adapter's popup window when one exists.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.AudienceListAdapter;
import com.obretra.liveshow.datatype.AudienceListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

/**
 * 观众列表
 *
 */
public class AudienceListPanelLayout extends AbsLayout {

	private XListView mListView;
	private AudienceListAdapter mAdapter;
	
	public AudienceListPanelLayout(Context context) {
		super(context);
	}
	
	public AudienceListPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run before showView so that results land in the adapter; otherwise the callback's null
	 * check drops them.
	 */
	public void initView(Activity activity, String key) {
		super.initView(activity);
		mListView = (XListView)findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mAdapter = new AudienceListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		
		showView(key);
	}
	
	public void showView(String key) {
		setVisibility(View.VISIBLE);
		refreshData(key);
	}
	
	public void hideView() {
		setVisibility(View.GONE);
	}
	
	public void updatePopwindowState(int type, int seq, boolean has) {
		// Skipped when the adapter or its popup window has not been created yet.
		if (mAdapter != null && mAdapter.getUserPermissionPopupWindow() != null) {
			mAdapter.getUserPermissionPopupWindow().updateState(type, seq, has);
		}
	}
	
	private MAjaxCallBack userListCallBack = new MAjaxCallBack(AudienceListResult.class) {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			XToast.makeText(AudienceListPanelLayout.this.getContext(), "加载数据失败", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			// The result arrives either as an AudienceListResult or as an MException; any other
			// type is ignored with no feedback.
			if (t instanceof AudienceListResult) {
				AudienceListResult result = (AudienceListResult)t;
				String code = result.getCode();
				// Only code "OK" with non-null info updates the list; both other branches toast
				// the server's message.
				if ("OK".equals(code)) {
					if (result.getInfo() != null) {
						if (mAdapter != null) {
							mAdapter.setDatas(result.getInfo());
						}
					} else {
						XToast.makeText(AudienceListPanelLayout.this.getContext(), result.getMsg(), Color.WHITE).show();
					}
				} else {
					XToast.makeText(AudienceListPanelLayout.this.getContext(), result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(AudienceListPanelLayout.this.getContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	
	private void refreshData(String key) {
		SpriteLiveApplication.mHRManager.requestRoomUserList(key, userListCallBack);
	}
	
}
