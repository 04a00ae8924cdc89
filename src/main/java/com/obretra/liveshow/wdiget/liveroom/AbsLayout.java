/*
 * Base layout for live-room panels: subclasses call initView with the hosting Activity, which is
 * stored and cast to LiveHandler, so that Activity must implement LiveHandler.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obretra.liveshow.handler.LiveHandler;

/**
 * 直播间布局基类
 *
 */
public abstract class AbsLayout extends RelativeLayout {
	
	protected Activity mActivity;
	protected LiveHandler mLiveHandler;

	public AbsLayout(Context context) {
		super(context);
	}

	public AbsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void initView(Activity activity) {
		mActivity = activity;
		mLiveHandler = (LiveHandler)mActivity;
	}

}
