/*
 * Shows sign-up applications fetched over the network in a swipe list. onViewCreated builds the
 * adapter, then refreshData sends the stored request_id with the shared callBack. The callback
 * either replaces or appends the adapter rows, depending on hasMore. It then saves request_id and
 * hasMore from the response's info block for any later refreshData call.
 */
package com.obretra.liveshow.ac.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.ApplyListAdapter;
import com.obretra.liveshow.bean.ApplyItem;
import com.obretra.liveshow.datatype.OfflineApplyListResult;
import com.obretra.liveshow.datatype.OfflineApplyListSubResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.SwipeListView;

import java.util.List;

public class ApplyListActivity extends BaseActvity {

	/**
	 * Null until a successful response carries an info block; then holds its request id turned
	 * into a string by concatenating with "".
	 */
	private String request_id;
	private ApplyListAdapter mAdapter;
	private SwipeListView swipeListView;
	/**
	 * Starts false, so the first non-empty page replaces the adapter data through setDatas rather
	 * than appending.
	 */
	private boolean hasMore;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_unread_msg, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		addBackBtn(null);
		setTitle("报名列表");
		swipeListView = (SwipeListView) findViewById(R.id.swipeListView);
		mAdapter = new ApplyListAdapter(this, swipeListView.getRightViewWidth());
		swipeListView.setAdapter(mAdapter);
		refreshData();
	}

	private void refreshData() {
		// On the first call request_id is still null.
		SpriteLiveApplication.mHRManager.requestOfflineMemberList(request_id, callBack);
	}

	/**
	 * onSuccess2 gets either the parsed OfflineApplyListResult or an MException, so it branches on
	 * the runtime type.
	 */
	private MAjaxCallBack callBack = new MAjaxCallBack(OfflineApplyListResult.class) {

		public void onStart() {
			showLoadProgressbar();
		};

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadProgressbar();
		};

		@Override
		public void onSuccess2(Object t) {
			dismissLoadProgressbar();
			if (t instanceof OfflineApplyListResult) {
				OfflineApplyListResult result = (OfflineApplyListResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					OfflineApplyListSubResult subResult = result.getInfo();
					if (subResult != null) {
						List<ApplyItem> lists = subResult.getList();
						if (lists != null && !lists.isEmpty()) {
							// hasMore here is the value from the previous response, because it is
							// only updated further down.
							if(hasMore){
								mAdapter.appentDatas(lists);
							}else{
								mAdapter.setDatas(lists);
							}
						} else {
							XToast.makeText(ApplyListActivity.this, "暂无报名申请", Color.WHITE).show();
						}
						// Paging info is still read when the list is empty, so request_id and
						// hasMore advance even after the "no applications" toast.
						OfflineApplyListSubResult.Info info = subResult.getInfo();
						if(info != null){
							request_id = info.getRequest_id()+"";
							hasMore = info.isHas_data();
						}
					} else {
						XToast.makeText(ApplyListActivity.this, result.getMsg(), Color.WHITE).show();
					}
				} else {
					XToast.makeText(ApplyListActivity.this, result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(ApplyListActivity.this, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
}
