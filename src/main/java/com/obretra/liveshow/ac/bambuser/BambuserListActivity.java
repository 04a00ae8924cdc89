/*
 * Shows a pull-to-refresh list of live rooms, filtered by a type chosen in a popup. onCreate sets
 * up the list and starts a refresh 200 ms later. The refresh goes from onRefresh through
 * refreshData to liveList, which sends the type and any known location. The shared callback stops
 * the spinners, then either rebuilds the rows in editData or shows the server message in a toast.
 * Picking a filter stores the new type and starts another refresh, so type is the only state
 * shared between the popup and the request.
 */
package com.obretra.liveshow.ac.bambuser;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.BambuserListAdapter;
import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.bean.BaseType;
import com.obretra.liveshow.bean.LocationInfo;
import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.bean.TagsListItem;
import com.obretra.liveshow.datatype.BambuserListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.listener.FilterListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.FilterPopupWindow;
import com.obretra.liveshow.wdiget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表页
 * 
 */
public class BambuserListActivity extends Activity {

	private RelativeLayout titleLayout;
	private TextView filterTv;
	private XListView mXListView;
	private BambuserListAdapter mAdapter;
	private String uid;
	/**
	 * Filter value sent with every liveList request; it starts as "n" and is replaced only by a
	 * non-empty choice from the popup.
	 */
	private String type = "n";
	private FilterPopupWindow filterPopupWindow;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bambuser_list);
		uid = SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue();
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		filterTv = (TextView) findViewById(R.id.filterTv);
		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.setPullRefreshEnable(true);
		// Load-more is turned off, so rows arrive only through pull refresh and refreshData.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(listener);

		mAdapter = new BambuserListAdapter(this);
		mXListView.setAdapter(mAdapter);
		// Starts the first refresh 200 ms after creation, which runs listener.onRefresh and so
		// refreshData, exactly as a user pull would.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXListView.toRefreshing();
			}
		}, 200);

		filterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is built on the first tap and reused afterwards, so its listener is
				// attached only once.
				if (filterPopupWindow == null) {
					filterPopupWindow = new FilterPopupWindow(BambuserListActivity.this);
					filterPopupWindow.setFilterListener(filterListener);
				}
				// Each tap toggles the popup, and the arrow follows its state: up while shown,
				// down after dismiss.
				if (filterPopupWindow.isShowing()) {
					filterPopupWindow.dismiss();
					setFilterArrow(R.drawable.ic_filter_down_arrow);
				} else {
					filterPopupWindow.showPopupWindow(titleLayout);
					setFilterArrow(R.drawable.ic_filter_up_arrow);
				}
			}
		});
	}

	private void setFilterArrow(int id) {
		Drawable arrow = getResources().getDrawable(id);
		// setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
		// set to its minimum size.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		filterTv.setCompoundDrawables(null, null, arrow, null);
	}

	private FilterListener filterListener = new FilterListener() {
		// The arrow is reset on every choice; a null or empty choice keeps the current type and
		// skips the reload.
		public void onFilter(String t) {
			setFilterArrow(R.drawable.ic_filter_down_arrow);
			if (!TextUtils.isEmpty(t)) {
				type = t;
				mXListView.toRefreshing();
			}
		}
	};

	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
	};

	private void refreshData() {
		// Both coordinates stay null when no location is known, and liveList receives the nulls;
		// otherwise 116.4 becomes "116.4".
		String lon = null, lat = null;
		LocationInfo myLocation = LocationHandler.getInstance(((SpriteLiveApplication) getApplication())).getMyLocation();
		if (myLocation != null) {
			lon = Double.toString(myLocation.getLongitude());
			lat = Double.toString(myLocation.getLatitude());
		}
		SpriteLiveApplication.mHRManager.liveList(type, lon, lat, callBack);
	}

	private void loadData() {

	}

	private MAjaxCallBack callBack = new MAjaxCallBack(BambuserListResult.class) {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Both the refresh and load-more indicators are stopped, so a failed request never
			// leaves the list spinning.
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
		}

		@Override
		public void onSuccess2(final Object obj) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			if (obj instanceof BambuserListResult) {
				BambuserListResult result = (BambuserListResult) obj;
				final String code = result.getCode();
				// Only code "OK" with non-null info replaces the rows; any other outcome shows the
				// server message and keeps the current rows.
				if ("OK".equals(code)) {
					final BambuserListResult.MultipleData datas = result.getInfo();
					if (datas != null) {
						editData(datas);
					} else {
						XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
					}
				} else {
					XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
				}
			} else if (obj instanceof MException) {
				MException mException = (MException) obj;
				XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	/**
	 * Rebuilds the whole row list rather than appending to it. For example, 3 tags plus two room
	 * groups, one of them empty, give [hot-topic row, first group].
	 */
	private void editData(BambuserListResult.MultipleData datas) {
		List<Tags> system_tags = datas.getSystem_tags();
		List<BambuserItem> rooms_by_tags = datas.getRooms_by_tags();
		List<BaseType> mDatas = new ArrayList<BaseType>();
		// The tag row always comes first and is labelled with hot_topic; only a null list skips
		// it, so an empty list still adds the row.
		if (system_tags != null) {
			TagsListItem item = new TagsListItem();
			item.setType(getResources().getString(R.string.hot_topic));
			item.setSystem_tags(system_tags);
			mDatas.add(item);
		}
		if (rooms_by_tags != null) {
			for (BambuserItem by : rooms_by_tags) {
				// Groups with null or empty rooms are dropped, so every room row has something to
				// show.
				if (by.getRooms() != null && !by.getRooms().isEmpty()) {
					mDatas.add(by);
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.setDatas(mDatas);
		}
	}
}
