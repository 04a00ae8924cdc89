/*
 * Adds a long-press timer on top of LinkMovementMethod. ACTION_DOWN on a LongClickableSpan posts a
 * LongPressRunnable to the main looper for the system long-press timeout, and ACTION_UP or
 * ACTION_CANCEL removes it. If the runnable has already run, the release is consumed so the
 * superclass does not deliver a click. Only one pending press is tracked at a time.
 */
package com.obretra.liveshow.wdiget;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * LinkMovementMethod that also calls LongClickableSpan.onLongClick when a span is held down for
 * the long-press timeout; a held span gets no onClick on release.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

	/**
	 * Shared by every TextView that uses getInstance, so mLongPress belongs to whichever widget
	 * was touched last.
	 */
	private static LongClickLinkMovementMethod sInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LongPressRunnable mLongPress;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LongClickLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Drops a timer left over from a gesture that never delivered UP or CANCEL.
			cancelLongPress();
			LongClickableSpan span = findSpan(widget, buffer, event);
			if (span != null) {
				mLongPress = new LongPressRunnable(span, widget);
				mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// done must be read before cancelLongPress clears the field.
			boolean longPressed = mLongPress != null && mLongPress.done;
			cancelLongPress();
			if (longPressed) {
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private void cancelLongPress() {
		if (mLongPress != null) {
			mHandler.removeCallbacks(mLongPress);
			mLongPress = null;
		}
	}

	private LongClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts the touch to text-layout coordinates by removing the padding and adding the
		// widget's scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
		// When several spans cover the offset, the first one returned is used.
		return spans.length > 0 ? spans[0] : null;
	}

	private static class LongPressRunnable implements Runnable {
		private LongClickableSpan span;
		private TextView widget;
		/**
		 * Set on the main thread when the timer fires, and read on release to tell a long press
		 * from a tap.
		 */
		private boolean done = false;

		LongPressRunnable(LongClickableSpan span, TextView widget) {
			this.span = span;
			this.widget = widget;
		}

		@Override
		public void run() {
			done = true;
			span.onLongClick(widget);
		}
	}
}
