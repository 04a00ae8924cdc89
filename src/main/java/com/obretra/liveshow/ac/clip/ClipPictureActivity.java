package com.obretra.liveshow.ac.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.util.FileUtils;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.ClipView;

/**
 * Shows the picture of "image-path" under a square clip frame. Confirm writes the framed part,
 * scaled to "outputX" x "outputY", as a JPEG and returns its path as "image-path" with RESULT_OK;
 * cancel returns RESULT_CANCELED.
 */
public class ClipPictureActivity extends Activity implements View.OnClickListener {

	private ImageView clipOriginalImage;
	private ClipView clipview;
	private Bitmap mBitmap;
	private int outputX;
	private int outputY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		clipOriginalImage = (ImageView) findViewById(R.id.clipOriginalImage);
		clipview = (ClipView) findViewById(R.id.clipview);
		findViewById(R.id.clipCancel).setOnClickListener(this);
		findViewById(R.id.clipConfirm).setOnClickListener(this);

		outputX = getIntent().getIntExtra("outputX", 512);
		outputY = getIntent().getIntExtra("outputY", 512);
		mBitmap = decodeBitmap(getIntent().getStringExtra("image-path"));
		if (mBitmap == null) {
			XToast.makeText(this, getString(R.string.clip_bitmap_faild), Color.WHITE).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		clipOriginalImage.setImageBitmap(mBitmap);

		// The frame is the largest square centred on the picture as shown, set once the views have
		// their size (the clip view lies exactly over the image view).
		clipview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				clipview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				clipOriginalImage.getImageMatrix().mapRect(shown);
				int side = (int) Math.min(shown.width(), shown.height());
				int left = (int) shown.centerX() - side / 2;
				int top = (int) shown.centerY() - side / 2;
				clipview.setClipRect(new Rect(left, top, left + side, top + side));
			}
		});
	}

	/**
	 * Decodes the file scaled down by powers of two until its longer side fits the screen's.
	 */
	private Bitmap decodeBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clipConfirm) {
			clipBitmap();
		} else if (v.getId() == R.id.clipCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void clipBitmap() {
		Rect clipRect = clipview.getClipRect();
		if (clipRect == null) {
			return;
		}
		// The frame is mapped from view to picture coordinates through the inverse of the image
		// view's drawing matrix.
		Matrix inverse = new Matrix();
		clipOriginalImage.getImageMatrix().invert(inverse);
		RectF srcF = new RectF(clipRect);
		inverse.mapRect(srcF);
		Rect src = new Rect();
		srcF.round(src);

		Bitmap output = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(mBitmap, src, new Rect(0, 0, outputX, outputY), new Paint(Paint.FILTER_BITMAP_FLAG));
		String path = FileUtils.writeBitmapToFile(this, output, System.currentTimeMillis() + ".jpg");
		Intent data = new Intent();
		data.putExtra("image-path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
