/*
 * Shows a gift image view for the length of a CountDownTimer, then hides it when the timer ends
 * and tells the listener so the next queued animation can start. execute must run before the timer
 * fires, because onFinish uses the view it stores.
 */
package com.obretra.liveshow.handler;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

class AnimCountdown extends CountDownTimer {
    private Activity mActivity;
    private ImageView mView;
    private GiftAnimHandler.CountdownListener mListener;

    public AnimCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountdownListener(GiftAnimHandler.CountdownListener listener) {
        mListener = listener;
    }

    public void execute(Activity activity, ImageView view) {
        mActivity = activity;
        mView = view;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mView.setVisibility(View.VISIBLE);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    // If showing the view fails, this finishes at once so the listener still
                    // advances the queue instead of waiting for the timer.
                    onFinish();
                }
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        mView.clearAnimation();
        mView.setVisibility(View.GONE);
        if (mListener != null) mListener.onFinish();
    }
}
