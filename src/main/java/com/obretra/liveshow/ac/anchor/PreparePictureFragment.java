/*
 * Runs the cover-photo step of the anchor's preparation flow. Once the ClipView has its size, it
 * places a square crop frame centred in that view. The confirm button starts a background thread
 * that takes the host's current camera frame, preview size and orientation. ImageUtils crops the
 * framed region into a 512x512 image and returns its path, which goes back to the host's
 * pictureSucess on the UI thread. The album button hands off to SpriteLiveUtil, and the inherited
 * orientation button calls the host's cameraOri. The host is stored in onAttach and used for every
 * camera query and callback.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.ImageUtils;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.wdiget.ClipView;

/**
 * 拍摄封面 UI
 */
public class PreparePictureFragment extends AbsFragment {
	private ImageButton cameraConfirm;
	private ImageView albumBtn;
	private Button cancelBtn;
	private ClipView clipview;
	/**
	 * Set true in onViewCreated and cleared on the first pre-draw pass, so initClipRange runs once
	 * per created view, after layout has given clipview a real size.
	 */
	private boolean isCreated;
	/**
	 * Size of the produced cover image, passed with outputHeight to ImageUtils.
	 */
	private int outputWidth = 512;
	private int outputHeight = 512;

	/**
	 * Passed unchanged to cameraOri on every orientation tap; nothing in this class changes it.
	 */
	private int mCurrentOri = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AnchorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's own root layout_ attributes are not applied.
		return inflater.inflate(R.layout.fragment_prepare_picture, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setGoBackText(R.string.last_step);
		clipview = (ClipView) view.findViewById(R.id.clipview);
		cameraConfirm = (ImageButton) view.findViewById(R.id.cameraConfirm);
		albumBtn = (ImageView) view.findViewById(R.id.albumBtn);
		cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		cameraConfirm.setOnClickListener(onClickListener);
		albumBtn.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);

		isCreated = true;
		// At this point clipview has not been measured and getWidth returns 0, so the crop frame
		// is sized on the first pre-draw; the listener stays registered, and the flag makes later
		// passes a no-op.
		clipview.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (isCreated) {
							isCreated = false;
							initClipRange();
						}

						// Returning true lets the pending draw go ahead.
						return true;
					}
				});
		prepareCameraOriBtn.setVisibility(View.VISIBLE);
		prepareTitle.setText(R.string.date_picture);
		prepareCameraOriBtn.setOnClickListener(onClickListener);

	}

	private void initClipRange() {
		// 初始化截图框的位置

		int mImageViewWidth = clipview.getWidth();
		int mImageViewHeight = clipview.getHeight();

		// The frame is a square of side (view width - 100), centred in the view; e.g. a 720x1000
		// view gives aw=620 and Rect(50, 190, 670, 810).
		int cx = mImageViewWidth / 2;
		int cy = mImageViewHeight / 2;

		int aw = mImageViewWidth - 100;
		int left = cx - aw / 2;
		int top = cy - aw / 2;
		int right = cx + aw / 2;
		int bottom = cy + aw / 2;

		Rect mClipRect = new Rect(left, top, right, bottom);
		clipview.setClipRect(mClipRect);

		int mImageWidth = CacheData.getInstance().getScreenWidth(getActivity());
		int mImageHeight = CacheData.getInstance().getScreenHeight(getActivity());

		int maxSide = mImageWidth > mImageHeight ? mImageWidth : mImageHeight;
		float mClipRatio = ((float) mClipRect.width()) / maxSide;

		int halfWidth = mImageViewWidth / 2;
		int halfHeight = mImageViewHeight / 2;

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are routed by comparing the view with the stored button fields by identity.
			if (v == cameraConfirm) {
				createClipBitmap();
			} else if (v == albumBtn) {
				SpriteLiveUtil.selPictureFromAlbum(getActivity());
			} else if (v == cancelBtn) {

			} else if (v == prepareCameraOriBtn) {
				mActivity.cameraOri(mCurrentOri);
			}
		}
	};

	// ---------------------------------------------------生成候选照片-----------------------------------------------------------

	/**
	 * 生成候选截图
	 */
	private void createClipBitmap() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// Runs off the UI thread. If there is no current frame or no preview size, nothing
				// is written and pictureSucess is not called.
				// mActivity stays set when the screen is left meanwhile, unlike getActivity().
				byte[] data = mActivity.getCurrentFrame();
				int ori = mActivity.getCameraOri();
				Camera.Size size = mActivity.getPreviewSize();
				// The crop rectangle is in clipview coordinates and is mapped onto a frame of the
				// given preview size and orientation inside ImageUtils.
				if (data != null && size != null) {
					final String path = ImageUtils
							.createClipBitmapFromCurrentFrame(mActivity,
									data, clipview.getClipRect(), size.width,
									size.height, outputWidth, outputHeight, ori);
					// The host callback must run on the UI thread, so the result path is posted
					// back there; it is dropped if the step is no longer on screen.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isAdded()) {
								mActivity.pictureSucess(path);
							}
						}
					});
				}
			}
		};

		thread.start();

	}

}
