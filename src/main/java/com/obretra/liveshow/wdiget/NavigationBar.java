/*
 * Exposes three fixed slots, which onFinishInflate looks up by id; the setters work only after
 * inflation has finished. Each setter empties its slot and then adds the given view, so passing
 * null just clears the slot.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obretra.liveshow.R;

/**
 * Title bar of BaseActvity (layout navigation_bar) with a left, a middle and a right slot; each
 * slot holds at most one view.
 */
public class NavigationBar extends RelativeLayout {

	private FrameLayout mLeftLayout;
	private FrameLayout mMidLayout;
	private FrameLayout mRightLayout;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLeftLayout = (FrameLayout) findViewById(R.id.fl_navi_left);
		mMidLayout = (FrameLayout) findViewById(R.id.fl_navi_mid);
		mRightLayout = (FrameLayout) findViewById(R.id.fl_navi_right);
	}

	public void setLeftView(View view) {
		setSlotView(mLeftLayout, view);
	}

	public void setMidView(View view) {
		setSlotView(mMidLayout, view);
	}

	public void setRightView(View view) {
		setSlotView(mRightLayout, view);
	}

	private void setSlotView(FrameLayout slot, View view) {
		// Removing first keeps each slot at a single view, so a new view replaces the old one.
		slot.removeAllViews();
		if (view != null) {
			slot.addView(view);
		}
	}
}
