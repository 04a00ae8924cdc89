/*
 * Plays incoming gift animations one at a time through one shared instance. addAnimQueue appends a
 * message and starts playback if nothing is running. execute takes the oldest message, loads its
 * image by gift code, shows it on the UI thread and restarts the countdown. The countdown's finish
 * calls execute again until the queue is empty and isDoing turns false. setActivity and setView
 * must be called before the first message is queued, because execute uses both without checks.
 */
package com.obretra.liveshow.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimHandler {
    private boolean isDoing = false;
    private Activity mActivity;
    private ImageView mView;
    private static GiftAnimHandler mInstance = new GiftAnimHandler();
    private CountdownListener countdownListener = new CountdownListener() {
        @Override
        public void onFinish() {
            execute();
        }
    };
    private AnimCountdown mAnimCountdown;
    private List<GiftMsg> lists = new ArrayList<>();

    private GiftAnimHandler() {
        // Each gift stays visible for 1800 ms, and the ticks every 100 ms do nothing.
        mAnimCountdown = new AnimCountdown(1800, 100);
        mAnimCountdown.setCountdownListener(countdownListener);
    }

    public static GiftAnimHandler getInstance() {
        return mInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setView(ImageView view) {
        mView = view;
    }

    public interface CountdownListener {
        void onFinish();
    }

    public void addAnimQueue(GiftMsg giftMsg) {
        lists.add(giftMsg);
        if (!isDoing) {
            execute();
        }
    }

    /**
     * 获取队列中动画的信息
     */
    public GiftMsg getQueueInfo() {
        GiftMsg giftMsg = null;
        if (lists.size() > 0) {
            giftMsg = lists.get(0);
            // Removing the head makes the list first-in first-out. An empty list returns null,
            // which ends the chain.
            lists.remove(0);
        }
        return giftMsg;
    }

    public void execute() {
        GiftMsg giftMsg = getQueueInfo();
        if (giftMsg != null) {
            isDoing = true;
            final Bitmap bm = ImageUtils.getBitmapForName(mActivity, giftMsg.getGift_code());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.setImageBitmap(bm);
                }
            });
            mAnimCountdown.cancel();
            mAnimCountdown.execute(mActivity, mView);
            mAnimCountdown.start();
        } else {
            isDoing = false;
        }
    }

    public void cancel() {

    }
}
