/*
 * Last prepare step. It shows the chosen type, plays the frame animation behind cdPicture and
 * counts seconds with handler messages. About three seconds after start it calls countdownSucess.
 * Cancel stops the countdown and ends the activity, and back stops it and returns to the preview.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.liveshow.R;

public class PrepareCountdownFragment extends AbsFragment {

	private TextView cdName;
	private ImageView cdPicture;
	private TextView cdHintText;
	private Button cdCancel;
	/**
	 * Set in onAttach; this field hides the AbsFragment field of the same name.
	 */
	private AnchorActivity mActivity;
	private AnimationDrawable mDrawable;

	/**
	 * Counts the ticks handled so far. stopCountdown resets it to 0 so that a restart runs the
	 * full countdown again.
	 */
	int count = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Trace: count 0 at 0 s, 1 at 1 s and 2 at 2 s each schedule another tick, and at
				// 3 s count is 3, so the activity is told. Removing pending messages stops any
				// further tick.
				if (count == 3) {
					mHandler.removeMessages(1);
					mActivity.countdownSucess(PrepareCountdownFragment.this);
				} else {
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
				count++;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AnchorActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prepare_countdown, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setGoBackText(R.string.last_step);
		view.setAlpha(0.8f);
		prepareTitle.setVisibility(View.GONE);
		cdName = (TextView) view.findViewById(R.id.cdName);
		cdPicture = (ImageView) view.findViewById(R.id.cdPicture);
		cdHintText = (TextView) view.findViewById(R.id.cdHintText);
		cdCancel = (Button) view.findViewById(R.id.cdCancel);
		cdName.setText(mActivity.getCreateLiveParams().getType());
		cdCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == cdCancel) {
					stopCountdown();
					mActivity.cancelCountdown();
				}
			}
		});
		setGoBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopCountdown();
				if (mActivity != null) {
					mActivity.backPress();
				}
			}
		});
		startCountdown();
	}

	private void startCountdown() {
		// The cdPicture background must be an AnimationDrawable, or this cast throws.
		mDrawable = (AnimationDrawable) cdPicture.getBackground();
		mDrawable.start();
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Removing the pending message keeps countdownSucess from firing after a cancel or back press.
	 */
	private void stopCountdown() {
		count = 0;
		mHandler.removeMessages(1);
		cdPicture.clearAnimation();
		mDrawable.stop();
	}
}
