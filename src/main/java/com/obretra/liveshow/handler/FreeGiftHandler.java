/*
 * Tracks a daily free-gift keep-alive count seeded from a RoomState and calls the resurrection
 * listener when a gift becomes available. start loads both counts and then counts once. Each later
 * updateCount call either fires the listener at once, when the state reported gifts, or advances
 * the counter toward the limit. The listener must be set before start, because it is called
 * without a null check.
 */
package com.obretra.liveshow.handler;

import com.obretra.liveshow.listener.FreeGiftResurrectionListener;
import com.obretra.liveshow.listener.FreeGiftTimingListener;
import com.obretra.liveshow.socket.packet.RoomState;

public class FreeGiftHandler {
    private final int TIMING_MSG = 1;
    /**
     * The limit is checked by exact equality. From a seed of 58, the first tick gives 59 and the
     * second gives 60, which fires. Later ticks at 61 and above never fire again.
     */
    private final int MAX_ALIVE_COUNT = 60;
    private int currentCount = 0;
    private int gift_count = 0;
    private FreeGiftTimingListener freeGiftTimingListener;

    public FreeGiftHandler() {
        freeGiftTimingListener = new FreeGiftTimingListener() {
            @Override
            public void onTiming(int msgCount) {
                updateCount(msgCount);
            }
        };
    }
    private FreeGiftResurrectionListener freeGiftResurrectionListener;
    public void setFreeGiftResurrectionListener(FreeGiftResurrectionListener freeGiftResurrectionListener) {
        this.freeGiftResurrectionListener = freeGiftResurrectionListener;
    }
    public void start(RoomState timingGift) {
        currentCount = timingGift.getDaily_free_gift_keep_alive_count();
        gift_count = timingGift.getDaily_free_gift_count();
        updateCount(currentCount);
    }
    public void updateCount(int msgCount) {
        if (gift_count == 0) {
            currentCount++;
        } else {
            freeGiftResurrectionListener.onResurrection();
        }
        // With gift_count non-zero the listener has already fired for this tick.
        if (gift_count == 0 && isOverflow(currentCount)) {
            freeGiftResurrectionListener.onResurrection();
        }
    }
    public void reset() {
        currentCount = 0;
        gift_count = 0;
    }
    //是否已达到最大计数
    public boolean isOverflow(int msgCount){
        return  MAX_ALIVE_COUNT == msgCount;
    }
    public void stop() {
        reset();
    }
}
