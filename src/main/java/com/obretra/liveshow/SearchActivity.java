/*
 * Search screen. The typed text goes to the shared request manager, and the callback stores the
 * returned data and fills two sections: a horizontal strip of matching users and a vertical list
 * of matching tags. Each section is visible only when its list is non-empty and is hidden
 * otherwise. The input is cleared on every attempt, but the keyboard is hidden only when a query
 * is actually sent. Pull-to-refresh and load-more are disabled, so results change only through a
 * new search.
 */
package com.obretra.liveshow;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.adapter.SearchTagsSublistAdapter;
import com.obretra.liveshow.adapter.SearchUserSublistAdapter;
import com.obretra.liveshow.datatype.SearchResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.HorizontalListView;
import com.obretra.liveshow.wdiget.XListView;

/***
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActvity {
	private ImageView searchBtn;
	private ImageView searchBack;
	private EditText searchEditText;

	private RelativeLayout searchUsersLayout;
	private TextView searchUserCount;
	private HorizontalListView mHorizontalListView;
	private TextView searchTagsCount;

	private XListView mListView;
	private SearchTagsSublistAdapter mTagsAdapter;
	private SearchUserSublistAdapter mUserAdapter;

	/**
	 * Holds the latest accepted search payload; the callback sets it just before calling fillView,
	 * which reads it.
	 */
	private SearchResult.SearchListData mSearchListData;

	private InputMethodManager mInputMethodManager;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both buttons share one listener, which tells them apart by comparing references to
			// the stored views.
			if (v == searchBack) {
				finish();
			} else if (v == searchBtn) {
				refreshData();
			}

		}
	};

	@Override
	protected View onCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		searchBack = (ImageView) findViewById(R.id.searchBack);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchBack.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);

		searchUsersLayout = (RelativeLayout) findViewById(R.id.searchUsersLayout);
		searchUserCount = (TextView) findViewById(R.id.searchUserCount);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.searchHlv);

		searchTagsCount = (TextView) findViewById(R.id.searchTagsCount);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);

		mTagsAdapter = new SearchTagsSublistAdapter(this);
		mListView.setAdapter(mTagsAdapter);

		mUserAdapter = new SearchUserSublistAdapter(SearchActivity.this);
		mHorizontalListView.setAdapter(mUserAdapter);
		setParams();
	}

	private void fillView() {

		// The "no results" toast appears only when both lists are null; empty but non-null lists
		// hide both sections without any message.
		if (mSearchListData.getUsers() == null
				&& mSearchListData.getTags() == null) {
			XToast.makeText(this, "没有搜索到相匹配的结果!", Color.WHITE)
					.show();
		}
		if (mSearchListData.getUsers() != null
				&& !mSearchListData.getUsers().isEmpty()) {
			searchUsersLayout.setVisibility(View.VISIBLE);
			// The heading shows the count from getUser_count, not the size of the list passed to
			// the adapter.
			searchUserCount.setText(SpriteLiveUtil.formatStringByid(
					SearchActivity.this, R.string.relevant_user,
					mSearchListData.getUser_count()));
			mUserAdapter.setDatas(mSearchListData.getUsers());
		} else {
			searchUsersLayout.setVisibility(View.GONE);
		}
		if (mSearchListData.getTags() != null
				&& !mSearchListData.getTags().isEmpty()) {
			searchTagsCount.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			searchTagsCount.setText(SpriteLiveUtil.formatStringByid(
					SearchActivity.this, R.string.relevant_tags,
					mSearchListData.getTag_count()));
			mTagsAdapter.setDatas(mSearchListData.getTags());
		} else {
			searchTagsCount.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	private void setParams() {
		// Places the user strip below the count label with a dimen-based top margin. It runs once,
		// after the views are bound, because the BELOW rule needs searchUserCount's id.
		RelativeLayout.LayoutParams params = SpriteLiveUtil
				.getHorizontalListViewParams(this, 4f);
		int topMargin = SpriteLiveUtil.getPxFromDimen(this,
				R.dimen.horizontallistview_margintop);
		params.topMargin = topMargin;
		params.addRule(RelativeLayout.BELOW, searchUserCount.getId());
		mHorizontalListView.setLayoutParams(params);
	}

	private void refreshData() {
		String content = searchEditText.getText().toString();
		// The field is cleared before the empty check, so every tap empties it and a new search
		// needs the query retyped.
		searchEditText.setText("");
		if (TextUtils.isEmpty(content)) {
			XToast.makeText(this, "你还没输入要搜索的内容!", Color.WHITE).show();
			return;
		}
		mInputMethodManager.hideSoftInputFromWindow(
				searchEditText.getWindowToken(), 0);
		SpriteLiveApplication.mHRManager.searchData(content, callBack);

	}

	private MAjaxCallBack callBack = new MAjaxCallBack(SearchResult.class) {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

		}

		@Override
		public void onSuccess2(Object t) {
			// onSuccess2 receives either a parsed SearchResult or an MException. A result is shown
			// only when its code is "OK" and its info is non-null; otherwise its message is
			// toasted and the previous results stay on screen.
			if (t instanceof SearchResult) {
				SearchResult result = (SearchResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					if (result.getInfo() != null) {
						mSearchListData = result.getInfo();
						fillView();
					} else {
						XToast.makeText(SearchActivity.this, result.getMsg(),
								Color.WHITE).show();
					}
				} else {
					XToast.makeText(SearchActivity.this, result.getMsg(),
							Color.WHITE).show();
				}

			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(SearchActivity.this,
						mException.getErrorCodeDesc(), Color.WHITE)
						.show();
			}
		}

	};

}
