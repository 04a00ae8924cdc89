/*
 * Shows the fans of the user given in the "uid" extra, paged from the server with a follow_id
 * cursor carried from each response into the next request. A pull refresh resets the cursor and
 * clears the mode flag, and a load-more keeps the cursor and sets the flag. The single callback
 * then replaces or appends the adapter data and switches load-more on or off from has_data.
 */
package com.obretra.liveshow.ac.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.FansListAdapter;
import com.obretra.liveshow.datatype.AttentionListResult;
import com.obretra.liveshow.datatype.AttentionListSubResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

public class FansListActivity extends BaseActvity {
	private XListView mXListView;
	private FansListAdapter mAdapter;
	private String uid;
	/**
	 * Cursor for the next page, cleared to empty on refresh so that the request asks for the first
	 * page.
	 */
	private String followId = "";
	/**
	 * Tells the callback whether to call setDatas or appentDatas for the page it receives.
	 */
	private boolean isLoadMoreData = false;
	private boolean hasData;
	private Handler mHandler = new Handler();

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_attention_list, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.fans);
		addBackBtn(null);
		uid = getIntent().getStringExtra("uid");

		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.setPullRefreshEnable(true);
		// Kept off until a response reports has_data.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(listener);

		mAdapter = new FansListAdapter(this);
		mXListView.setAdapter(mAdapter);

		// Starts the first load 200 ms after creation by entering the refreshing state, not by
		// calling requestFansList directly.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXListView.toRefreshing();
			}
		}, 200);
	}

	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		public void onRefresh() {
			isLoadMoreData = false;
			followId = "";
			refreshData();
		}

		public void onLoadMore() {
			isLoadMoreData = true;
			loadData();
		}
	};

	private void refreshData() {
		if (!TextUtils.isEmpty(uid)) {
			// Skipped when uid is empty; refreshData and loadData pass the same arguments and
			// differ only in the state the listener set before calling them.
			SpriteLiveApplication.mHRManager.requestFansList(uid, followId, callBack);
		}
	}

	private void loadData() {
		if (!TextUtils.isEmpty(uid)) {
			SpriteLiveApplication.mHRManager.requestFansList(uid, followId, callBack);
		}
	}

	private MAjaxCallBack callBack = new MAjaxCallBack(AttentionListResult.class) {
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
		}

		public void onSuccess2(Object t) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();

			if (t instanceof AttentionListResult) {
				AttentionListResult result = (AttentionListResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {// 成功
					AttentionListSubResult subResult = result.getInfo();
					if (subResult != null) {
						// The cursor is updated on every OK response, before the data is applied,
						// so the next load-more continues after this page.
						followId = subResult.getInfo().getFollow_id();
						hasData = subResult.getInfo().isHas_data();
						//刷新adapter数据集
						if (isLoadMoreData)
							mAdapter.appentDatas(subResult.getList());
						else
							mAdapter.setDatas(subResult.getList());

						if (hasData)
							mXListView.setPullLoadEnable(true);
						else
							mXListView.setPullLoadEnable(false);
					}
				} else //错误信息
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
}
