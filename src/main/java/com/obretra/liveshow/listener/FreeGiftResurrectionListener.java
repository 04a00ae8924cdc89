/*
 * Declares a single no-argument, void callback named onResurrection for implementers.
 */
package com.obretra.liveshow.listener;

public interface FreeGiftResurrectionListener {
	
	public void onResurrection();
	
}
