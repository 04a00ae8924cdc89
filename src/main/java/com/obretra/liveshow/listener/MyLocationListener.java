/*
 * Declares a single no-argument, void callback named onLocation for implementers.
 */
package com.obretra.liveshow.listener;

public interface MyLocationListener {
	
	public void onLocation();
	
}
