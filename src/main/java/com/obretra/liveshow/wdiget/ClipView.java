/*
 * Draws a crop overlay: four translucent bands cover the view outside the clip rectangle, and a
 * white stroke outlines it. setClipRect stores the rectangle and invalidates, so onDraw repaints
 * with the new frame.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obretra.liveshow.util.SpriteLiveUtil;

/**
 * 截图框: darkens everything outside the clip rect and draws a white frame around it. Nothing is
 * drawn until setClipRect has been called.
 */
public class ClipView extends View {

	private Rect mClipRect;
	private Paint mShadePaint = new Paint();
	private Paint mFramePaint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 0x99 is 153 of 255, so the shade is black at 60% opacity.
		mShadePaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(SpriteLiveUtil.dip2px(context, 2));
	}

	public Rect getClipRect() {
		return mClipRect;
	}

	public void setClipRect(Rect clipRect) {
		mClipRect = clipRect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mClipRect == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The top and bottom bands span the full width. The left and right bands fill only between
		// top and bottom, so no pixel is shaded twice.
		canvas.drawRect(0, 0, width, mClipRect.top, mShadePaint);
		canvas.drawRect(0, mClipRect.bottom, width, height, mShadePaint);
		canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
		canvas.drawRect(mClipRect.right, mClipRect.top, width, mClipRect.bottom, mShadePaint);
		// The stroke is centred on the rect's edges, so half of the 2dp frame lies over the shaded
		// bands.
		canvas.drawRect(mClipRect, mFramePaint);
	}
}
