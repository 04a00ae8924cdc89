/*
 * Lists appointments started by the user given in the "user_id" extra, with the "type" extra
 * choosing the title and, for type 1, putting the adapter in creator mode. Refresh and load-more
 * use separate callbacks. Refresh sends an empty cursor and replaces the adapter data, while
 * load-more sends the stored appointment_id and appends. Both callbacks read the paging info,
 * store the next cursor, and enable load-more only while has_data is true.
 */
package com.obretra.liveshow.ac.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.billListAdapter;
import com.obretra.liveshow.bean.AppointmentInfo;
import com.obretra.liveshow.bean.BillItem;
import com.obretra.liveshow.datatype.BillListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.List;

/**
 * 
 * @ClassName: CreatedAppointmentListActivity
 * @Description: 发起的预约列表
 * 
 */
public class CreatedAppointmentListActivity extends BaseActvity{
	private XListView mListView;
	private billListAdapter mAdapter;
	private String user_id;
	/**
	 * Load-more cursor: reset to 0 on refresh and taken from the paging info of each response that
	 * reports more data.
	 */
	private int appointment_id;
	/**
	 * Defaults to 0 when the extra is absent; 1 and 2 prefix the title, and only 1 switches the
	 * adapter to creator mode.
	 */
	private int type;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_participant_list, null);
	}
	
	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		String title = "发起的";
		user_id = getIntent().getStringExtra("user_id");
		type = getIntent().getIntExtra("type", 0);
		if(type==1)
			title = "我" + title;
		else if(type==2)
			title = "我" + title;
		
		setTitle(title);
		addBackBtn(null);
		
		mListView = (XListView) findViewById(R.id.xlistview);
		// Paging stays off until a response reports has_data, so load-more cannot fire before a
		// cursor has been stored.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(listener);
		mAdapter = new billListAdapter(this);
		
		if(type==1)
			mAdapter.setCreator(true);
		
		mListView.setAdapter(mAdapter);
		
		// The first load starts 200 ms after creation, when the list is moved into its refreshing
		// state.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.toRefreshing();
			}
		}, 200);
	}
	
	private XListView.IXListViewListener listener = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			refreshData();
		}
		
		@Override
		public void onLoadMore() {
			loadMoreData();
		}
	};
	
	private MAjaxCallBack refreshCallBack = new MAjaxCallBack(BillListResult.class) {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// A refresh failure stops both indicators and shows a fixed load-failure message.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			mListView.stopRefresh();
			mListView.stopLoadMore();

			if (t instanceof BillListResult) {
				BillListResult result = (BillListResult) t;
				if ("OK".equals(result.getCode())) { // 成功
					AppointmentInfo appointmentInfo = result.getInfo();
					if(appointmentInfo!=null) {
						List<BillItem> lists = appointmentInfo.getList();
						if(mAdapter!=null)
							mAdapter.setDatas(lists);
						else
							XToast.makeText(getApplicationContext(), "您还没有记录", Color.WHITE).show();
						
						// appointment_id advances only when has_data is true; on the last page it
						// keeps its old value and load-more is just disabled.
						AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
						if(info!=null) {
							if(info.isHas_data()) {
								appointment_id = info.getAppointment_id();
								mListView.setPullLoadEnable(true);
							}else
								mListView.setPullLoadEnable(false);
						}
					}
				} else
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	
	private void refreshData() {
		// The cursor is cleared, and the request sends an empty string in its place, so a refresh
		// asks for the first page whatever paging happened before.
		appointment_id = 0;
		SpriteLiveApplication.mHRManager.createdAppointmentList(user_id + "", "", refreshCallBack);
	};
	
	private MAjaxCallBack loadMoreCallBack = new MAjaxCallBack(BillListResult.class) {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only the load-more indicator is stopped, because this callback serves only load-more
			// requests.
			mListView.stopLoadMore();
			XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			mListView.stopLoadMore();
			if (t instanceof BillListResult) {
				BillListResult result = (BillListResult) t;
				if ("OK".equals(result.getCode())) { // 成功
					AppointmentInfo appointmentInfo = result.getInfo();
					if(appointmentInfo!=null) {
						List<BillItem> lists = appointmentInfo.getList();
						if(mAdapter!=null)
							mAdapter.appentDatas(lists);
						
						AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
						if(info!=null) {
							if(info.isHas_data()) {
								// Same cursor rule as the refresh path: the next page starts from
								// the id the server returned with this page.
								appointment_id = info.getAppointment_id();
								mListView.setPullLoadEnable(true);
							}else
								mListView.setPullLoadEnable(false);
						}
					}
				} else
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	
	private void loadMoreData() {
		// The int cursor is sent as text, for example an appointment_id of 57 goes out as "57".
		SpriteLiveApplication.mHRManager.createdAppointmentList(user_id + "", appointment_id + "", loadMoreCallBack);
	}
}
