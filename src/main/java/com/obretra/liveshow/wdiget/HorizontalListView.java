/*
 * Lays out every adapter row as a child in a single horizontal strip and scrolls the whole view
 * with scrollTo; rows are not recycled. A data change or a new adapter sets mDataChanged and
 * requests layout. onMeasure then rebuilds all children from the adapter, measures them and sums
 * mContentWidth. onLayout places them left to right, and scrollTo clamps the scroll offset against
 * that width. Every touch also goes to a GestureDetector: a mostly horizontal drag scrolls the
 * strip and starts intercepting, and a tap maps to the child under the finger and reports an item
 * click.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obretra.liveshow.R;

/**
 * 横向列表: all rows of the adapter side by side (dividerWidth apart), scrolled sideways with the
 * finger; a tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by the observer and by setAdapter, and cleared by onMeasure when it rebuilds. Ordinary
	 * re-measures therefore keep the existing child views.
	 */
	private boolean mDataChanged = false;
	private int mDividerWidth;
	/**
	 * Width of all children plus the dividers between them, recomputed in every onMeasure.
	 */
	private int mContentWidth;
	private GestureDetector mGesture;
	/**
	 * True once the current gesture has become a horizontal scroll. It is reset on each
	 * ACTION_DOWN.
	 */
	private boolean mScrolling;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mDataChanged = true;
		// Offset 0 is always within the clamp range, even though mContentWidth still reflects the
		// old adapter at this point.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// convertView is always null, so every row is a new view on each rebuild. A row
				// with no layout params gets wrap_content width and match_parent height.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout is true, so adding children during measure does not
				// schedule another layout pass.
				addViewInLayout(child, -1, lp, true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int maxChildHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed lp.width is used exactly. Otherwise the child is measured with an unbounded
			// width, since the strip may be far wider than the view.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.EXACTLY && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.UNSPECIFIED
						? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			// Dividers are counted only between children. For example, three children 100px wide
			// with a divider of 10 give 320.
			mContentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			// With AT_MOST 200 and a tallest child of 150, the height is 150. Under UNSPECIFIED it
			// is the tallest child's height.
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, maxChildHeight) : maxChildHeight;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit at content x positions starting from 0; the view's scroll offset shifts
			// them on screen.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		// Passes the current offset back through scrollTo, which clamps it again after
		// mContentWidth may have shrunk.
		scrollBy(0, 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: content 800 in a 480px view gives maxX 320, so scrollTo(500, y) lands at 320.
		// Content narrower than the view gives maxX 0. y is always forced to 0.
		int maxX = Math.max(0, mContentWidth - getWidth());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		// The detector sees every event, including those that will be dispatched to children,
		// before normal dispatch runs.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向滑动开始后，后续事件不再交给子项
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every event means this view keeps receiving the rest of a gesture that starts
		// on empty space.
		return true;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A drag that is more vertical than horizontal is left to the parent and does not set
			// mScrolling.
			if (Math.abs(distanceX) < Math.abs(distanceY)) {
				return false;
			}
			mScrolling = true;
			// Stops an enclosing scrolling parent from taking the gesture once a horizontal scroll
			// has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is the previous x minus the current x, so a finger moving left gives a
			// positive value and reveals rows further right.
			scrollBy((int) distanceX, 0);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Converts the touch point to content coordinates by adding the scroll offset,
			// matching the children's unscrolled layout positions.
			int x = (int) e.getX() + getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					// The child index equals the adapter position, because onMeasure adds the
					// children in adapter order starting from 0.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
