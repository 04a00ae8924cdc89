package com.obretra.liveshow.ac.phonenumber;

import android.os.CountDownTimer;
import android.widget.Button;

import com.obretra.liveshow.R;
import com.obretra.liveshow.util.CacheData;

/**
 * 验证码置时器: counts the "obtain verify code" button down after a code was sent. It is kept in
 * CacheData while running, so a new verify screen can take it over with setButton.
 */
public class VerifyNumTimeCount extends CountDownTimer {

	private Button mButton;

	public VerifyNumTimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mButton = button;
	}

	public void setButton(Button button) {
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(mButton.getContext().getString(R.string.count_down_verify,
				millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		mButton.setEnabled(true);
		mButton.setText(R.string.phone_obain_verify_num);
		CacheData.getInstance().setVerifyNumTimeCount(null);
	}
}
