/*
 * Shows every topic tag in a pull-to-refresh list and opens the audience screen for a tapped tag.
 * BaseActvity calls onCreateView for the layout and then onViewCreated, which sets the title, back
 * button and list, and starts a refresh 200 ms later. Each refresh calls allTags, and
 * refreshCallBack fills the adapter when the code is "OK". A tap maps the list position to the tag
 * and passes the tag's name to AudienceActivity.
 */
package com.obretra.liveshow.ac.bambuser;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.TopicsAdapter;
import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.datatype.TagsListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.ArrayList;

public class TopicsActivity extends BaseActvity {

	private XListView mListView;
	private TopicsAdapter mAdapter;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		// This layout is handed back to BaseActvity, which shows it; the list is looked up
		// afterwards in onViewCreated.
		return inflater.inflate(R.layout.activity_topics, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.all_topic);
		addBackBtn(null);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listener);
		mAdapter = new TopicsAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		// Starts the first load 200 ms later through listener.onRefresh, the same path as a user
		// pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.toRefreshing();
			}
		}, 200);

	}

	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {
		}
	};

	private void refreshData() {
		// Every refresh reloads the full tag list, and refreshCallBack replaces the adapter's data
		// with it.
		SpriteLiveApplication.mHRManager.allTags(refreshCallBack);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ArrayList<Tags> datas = (ArrayList<Tags>) mAdapter.getDatas();
			// the list header occupies position 0
			Tags data = datas.get(position - 1);
			// Opens AudienceActivity with null, the tag's name and 0; for example, tapping
			// position 3 uses the tag at index 2.
			SpriteLiveUtil.startActivity(TopicsActivity.this, AudienceActivity.class, null, data.getName(), 0);
		}
	};

	private MAjaxCallBack refreshCallBack = new MAjaxCallBack(TagsListResult.class) {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// A failed request only stops the spinner; the rows already shown stay.
			mListView.stopRefresh();
		}

		@Override
		public void onSuccess2(final Object obj) {
			// The spinner is stopped before the result is looked at, so every success path ends
			// the refresh.
			mListView.stopRefresh();
			if (obj instanceof TagsListResult) {
				TagsListResult result = (TagsListResult) obj;
				final String code = result.getCode();
				// A code other than "OK" leaves the list unchanged with no message, unlike the
				// live room list, which shows a toast.
				if ("OK".equals(code)) {
					if (mAdapter != null) {
						mAdapter.setDatas(result.getInfo());
					}
				}
			} else if (obj instanceof MException) {
				MException mException = (MException) obj;
				// A request error arrives as an MException and is shown as a toast with its error
				// description.
				XToast.makeText(TopicsActivity.this, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
}
