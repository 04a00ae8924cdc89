/*
 * Turns a mostly horizontal drag on a row into a scroll of that row view itself rather than a list
 * scroll. onInterceptTouchEvent records the down point and row, closes any other open row, and
 * takes over once isSwipeStart sees the drag pass the touch slop horizontally. onTouchEvent then
 * cancels the list's own handling, follows the finger within 0 to mRightViewWidth, and snaps the
 * row open or shut on release.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obretra.liveshow.util.SpriteLiveUtil;

/**
 * 侧滑列表: a row swiped to the left scrolls open by getRightViewWidth() to show the area laid out
 * right of its content; released past half way it stays open, else it closes. Touching another
 * row closes the open one.
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mStartScrollX;
	private View mTouchRow;
	private View mOpenRow;
	private boolean mSwiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The open distance is 80dp converted to pixels.
		mRightViewWidth = SpriteLiveUtil.dip2px(context, 80);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition returns an adapter position; subtracting the first visible position
			// gives the child index.
			mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			// Starting from the row's current scroll lets an already open row be dragged closed
			// from where it sits.
			mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
			// 列表自身不再处理这次触摸(点击、长按、滚动)
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: an open row at scroll 200 dragged 50px to the right gives 150, then clamps
			// to 0..mRightViewWidth.
			int x = mStartScrollX + (int) (mDownX - ev.getX());
			mTouchRow.scrollTo(Math.max(0, Math.min(x, mRightViewWidth)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with a width of 200, a release at scroll 101 stays open and a release at
			// 100 closes.
			boolean open = mTouchRow.getScrollX() > mRightViewWidth / 2;
			mTouchRow.scrollTo(open ? mRightViewWidth : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}

	private boolean isSwipeStart(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Needs a row under the down point and more horizontal than vertical movement. Once set,
		// mSwiping stays true until the gesture ends or a new DOWN resets it.
		if (mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
		}
		return mSwiping;
	}
}
