/*
 * Shows the ranking list in a pull-to-refresh XListView. Once the view exists, the list is put
 * into its refreshing state 200 ms later. onRefresh calls refreshData, which requests the ranking
 * list with callBack. An "OK" result that carries data then replaces the adapter contents through
 * editData. Loading more is disabled, and its callback does nothing.
 */
package com.obretra.liveshow.ac.record;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.RankingListAdapter;
import com.obretra.liveshow.bean.RankingItem;
import com.obretra.liveshow.datatype.RankingListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.List;

public class RankingFragment extends Fragment {

	private RankingListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so no layout params from the container are
		// applied.
		return inflater.inflate(R.layout.fragment_ranking, null);
	}

	private XListView mListView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListView = (XListView) view.findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listener);

		mAdapter = new RankingListAdapter(getActivity());

		mListView.setAdapter(mAdapter);

		// toRefreshing is posted with a delay rather than called directly, so it runs after the
		// adapter has been set.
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
	
	private MAjaxCallBack callBack = new MAjaxCallBack(
			RankingListResult.class) {

		// A failure only stops the refresh and load-more indicators. No message is shown, and the
		// list keeps its previous rows.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}

		@Override
		public void onSuccess2(Object t) {
			// The result is dropped once the fragment is no longer added, before it touches the list
			// or shows a toast.
			if (!isAdded()) {
				return;
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// "OK" with info fills the list. "OK" without info, or any other code, toasts the
			// server message. An MException toasts its error description, and any other object is
			// ignored.
			if (t instanceof RankingListResult) {
				RankingListResult result = (RankingListResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					RankingListResult.MultipleData multipleData = result.getInfo();
					if (multipleData != null) {
						editData(multipleData);
					} else {
						XToast.makeText(getActivity(), result.getMsg(),
								Color.WHITE).show();
					}
				} else {
					XToast.makeText(getActivity(), result.getMsg(),
							Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getActivity(), mException.getErrorCodeDesc(),
						Color.WHITE).show();
			}
		}
	};
	
	private void refreshData() {

		SpriteLiveApplication.mHRManager.requestRankingList(callBack);
	}

	/**
	 * The rows are replaced only when both the ranking list and the adapter are non-null. A null
	 * list leaves the current rows in place.
	 */
	private void editData(RankingListResult.MultipleData multipleData) {
		List<RankingItem> items = multipleData.getRanking_list_by_type();
		if (items != null && mAdapter != null) {
			mAdapter.setDatas(items);
		}
	}
}
