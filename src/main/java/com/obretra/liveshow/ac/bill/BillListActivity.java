/*
 * Shows a pull-to-refresh list of bill items fetched page by page through the application's
 * request manager. A refresh sends an empty cursor and replaces the adapter's rows. A pull-up load
 * sends the cursor kept in appointment_id and appends rows instead. Both callbacks read the paging
 * info of a successful reply: when it reports more data they store its id as the next cursor and
 * enable pull-up loading, otherwise they disable it. The first refresh starts 200 ms after the
 * view is built.
 */
package com.obretra.liveshow.ac.bill;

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

public class BillListActivity extends BaseActvity {

	private XListView mListView;
	private billListAdapter mAdapter;
	/**
	 * Paging cursor for the next load-more request; set to 0 by refreshData and replaced by each
	 * successful page whose paging info reports more data.
	 */
	private int appointment_id;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_bill_list, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.bill_list);
		
		mListView = (XListView)findViewById(R.id.xlistview);
		// Load-more starts disabled; only a reply whose paging info reports more data turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(listener);
		
		mAdapter = new billListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// The first load comes from putting the list into its refreshing state after a 200 ms
		// delay, not from calling refreshData directly.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.toRefreshing();
			}
		}, 200);
	}
	
	/**
	 * Routes pull-down to refreshData and pull-up to loadMoreData.
	 */
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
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
		public void onStart() {
		};
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Both indicators are stopped, because either gesture may be showing when the request
			// fails.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE).show();
		};
		public void onSuccess2(Object t) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if(t instanceof BillListResult){
				BillListResult result = ((BillListResult)t);
				// Only the code "OK" counts as success; any other code shows the server's message
				// and leaves the rows and the cursor unchanged.
				if("OK".equals(result.getCode())){
					AppointmentInfo appointmentInfo = result.getInfo();
					if(appointmentInfo != null){
						List<BillItem> lists = appointmentInfo.getList();
						if(mAdapter != null){
							// setDatas replaces the current rows, so a refresh drops every page
							// loaded before it.
							mAdapter.setDatas(lists);
						}
						
						// With no paging info the cursor and the load-more state stay as they
						// were, so after a refresh the cursor stays 0.
						AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
						if(info != null){
							// For example, a page reporting has_data with appointment_id 57 makes
							// the next pull-up send "57".
							if(info.isHas_data()){
								appointment_id = info.getAppointment_id();
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}
					}
				}else{
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
				}
			}else if(t instanceof MException){
				MException mException = (MException)t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		};
	};
	
	private void refreshData(){
		// Clears the cursor, although the refresh request itself sends an empty string rather than
		// this 0.
		appointment_id = 0;
		SpriteLiveApplication.mHRManager.requestAppointmentList("", refreshCallBack);
	}
	
	/**
	 * Works like refreshCallBack, except that it stops only the load-more indicator and appends
	 * the page with appentDatas.
	 */
	private MAjaxCallBack loadMoreCallBack = new MAjaxCallBack(BillListResult.class) {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mListView.stopLoadMore();
			XToast.makeText(getApplicationContext(), "数据加载失败!", Color.WHITE).show();
		}
		
		@Override
		public void onSuccess2(Object t) {
			mListView.stopLoadMore();
			if(t instanceof BillListResult){
				BillListResult result = ((BillListResult)t);
				if("OK".equals(result.getCode())){
					AppointmentInfo appointmentInfo = result.getInfo();
					if(appointmentInfo != null){
						List<BillItem> lists = appointmentInfo.getList();
						if(mAdapter != null){
							mAdapter.appentDatas(lists);
						}
						
						AppointmentInfo.PagingInfo info = appointmentInfo.getInfo();
						if(info != null){
							if(info.isHas_data()){
								appointment_id = info.getAppointment_id();
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}
					}
				}else{
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
				}
			}else if(t instanceof MException){
				MException mException = (MException)t;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	
	private void loadMoreData(){
		// The int cursor goes out as its decimal string, so 57 becomes "57".
		SpriteLiveApplication.mHRManager.requestAppointmentList(appointment_id + "", loadMoreCallBack);
	}
}
