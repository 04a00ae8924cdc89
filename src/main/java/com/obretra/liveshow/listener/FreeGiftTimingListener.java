/*
 * Single callback onTiming that passes implementers a count of seconds.
 */
package com.obretra.liveshow.listener;

public interface FreeGiftTimingListener {
	
	public void onTiming(int seconds);
	
}
