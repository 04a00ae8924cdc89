/*
 * Gives a listener an elapsed-time string once a second by rescheduling its own message, so each
 * tick runs on the looper this handler was created with. Each tick adds one second and formats the
 * total. stopTimer removes the pending message, which breaks the chain.
 */
package com.obretra.liveshow.handler;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 计时器
 *
 */
public class TimerHandler extends Handler {

    private final int KEEP_ALIVE = 0x01;

    private TimerChangeListener listener;

    int count = 0;

    /**
     * Restarts from zero; "00:01" is sent at once, then one update per second. A pending tick of
     * an earlier start is dropped.
     */
    public void startTimer(TimerChangeListener listener){
        removeMessages(KEEP_ALIVE);
        this.listener = listener;
        count = 0;
        timing();
    }

    public void stopTimer(){
        removeMessages(KEEP_ALIVE);
        count = 0;
    }

    private void timing(){
        count++;
        SimpleDateFormat simpleDateFormat;
        // The format widens at one hour: 3599 gives "59:59" and 3600 gives "01:00:00".
        if (count < 60*60) {
            simpleDateFormat = new SimpleDateFormat("mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        // elapsed time, so format without the local offset
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date(count*1000);
        String dateString=null;
        if (simpleDateFormat!=null){
            dateString = simpleDateFormat.format(date);
            listener.onTimerUpdate(dateString);
        }
        // The next tick is queued only after the work above, so the count tracks seconds only
        // approximately.
        sendEmptyMessageDelayed(KEEP_ALIVE, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == KEEP_ALIVE){
            timing();
        }
    }

    public interface TimerChangeListener{
        void onTimerUpdate(String value);
    }
}
