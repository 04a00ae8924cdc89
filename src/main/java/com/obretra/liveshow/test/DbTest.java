/*
 * Instrumentation test with no assertions: it creates a TimerHandler and starts its timer with a
 * listener that ignores every update.
 */
package com.obretra.liveshow.test;

import android.test.AndroidTestCase;

import com.obretra.liveshow.handler.TimerHandler;

public class DbTest extends AndroidTestCase {

	public void testTime(){
		TimerHandler handler=new TimerHandler();
		handler.startTimer(new TimerHandler.TimerChangeListener() {
			
			@Override
			public void onTimerUpdate(String time) {
			}
		});
	}
}
