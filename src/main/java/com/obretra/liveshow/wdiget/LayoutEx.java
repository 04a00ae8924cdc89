/*
 * Flows children into rows. onMeasure measures each non-GONE child with at most the inner width
 * and sums the row heights to get its own height. onLayout walks the children again with the same
 * wrap test to find each row, then centres that row horizontally inside the padding. The two
 * passes must use the same wrap rule, or the laid-out rows would not match the measured height.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局: places its children left to right in the order added and starts a new row when
 * the next child does not fit the width. Each row is centred.
 */
public class LayoutEx extends ViewGroup {

	public LayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The inner width available to rows. It comes from the spec size whatever the mode, so
		// wrap_content still fills the offered width.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int rowWidth = 0;
		int rowHeight = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			// Because of rowWidth > 0, the first child of a row is always placed, even when it is
			// wider than maxWidth. Example: with maxWidth 300 and widths 120, 120, 100, the row
			// reaches 240, and 340 > 300 starts a new row for the third child.
			if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > maxWidth) {
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Adds the last row, which the loop never closes. With no visible children, only the
		// padding remains.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int rowStart = 0;
		while (rowStart < getChildCount()) {
			// 先算出一行能放下的子项，再居中摆放
			int rowEnd = rowStart;
			int rowWidth = 0;
			int rowHeight = 0;
			while (rowEnd < getChildCount()) {
				View child = getChildAt(rowEnd);
				if (child.getVisibility() != GONE) {
					if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > maxWidth) {
						break;
					}
					rowWidth += child.getMeasuredWidth();
					rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
				}
				rowEnd++;
			}
			// A single child wider than maxWidth gives a negative offset, so it overflows both
			// sides equally.
			int left = getPaddingLeft() + (maxWidth - rowWidth) / 2;
			for (int i = rowStart; i < rowEnd; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
					left += child.getMeasuredWidth();
				}
			}
			// Each row is as tall as its tallest child; shorter children stay aligned to the row's
			// top.
			top += rowHeight;
			rowStart = rowEnd;
		}
	}
}
