// Replacement for the androidex RoundAsyncImageView: an AsyncImageView drawn clipped to a circle.
package com.androidex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.androidex.widget.asyncimage.AsyncImageView;

public class RoundAsyncImageView extends AsyncImageView {

	private final Path clip = new Path();

	public RoundAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
