/*
 * Adds a pull-to-refresh header and a tap-to-load footer to ListView. The header's visible height
 * is its content view's layout height. A drag at the top grows it by deltaY / 1.8. On release past
 * mHeaderHeight a refresh starts and holds the header at full height until stopRefresh; otherwise
 * it collapses to 0. The footer is added on the first setAdapter, and a tap runs startLoadMore
 * only while load-more is enabled and idle. mPullRefreshing and mPullLoading stay set until the
 * caller calls stopRefresh or stopLoadMore.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.util.SpriteLiveUtil;

/**
 * 下拉刷新、加载更多列表. The header row (R.layout.xlistview_header) is always the first list
 * position; pulling it down past its full height and letting go calls onRefresh. The footer row
 * (R.layout.xlistview_footer) shows while load-more is enabled and calls onLoadMore when tapped.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * The value -1 means no previous touch y is known for the current gesture.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgressBar;
	/**
	 * The release threshold that triggers a refresh, and the height held while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = SpriteLiveUtil.dip2px(context, 60);
		// The header starts collapsed and, added with isSelectable false, never counts as a
		// selectable item.
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until the caller enables load-more.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚部只添加一次，且在设置adapter之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears any unfinished loading state and resets the footer hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgressBar.setVisibility(View.GONE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Shows the refreshing header and calls onRefresh, as a released pull does.
	 */
	public void toRefreshing() {
		// Scrolls to the header so the refreshing state is visible.
		setSelection(0);
		startRefresh();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgressBar.setVisibility(View.GONE);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores taps while load-more is disabled or a load is already running, so onLoadMore is
		// not called twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		// The footer shows the header's loading string.
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/**
	 * The visible height is set on the content, as the list measures a header row of height 0
	 * at its full height.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, as when an upward drag continues past the collapsed header.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN this method never saw, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Screen coordinates; each move adds only the change since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉(或收回已拉出的头部)
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: a 90px finger move grows the header by 50px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pins the list to its first position so the growing header stays in view.
				setSelection(0);
				// Returning before super keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Example: at density 2, mHeaderHeight is 120. A 130px header starts a refresh,
				// and a 100px header collapses.
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
