/*
 * Declares a single no-argument, void callback named onRestore for implementers.
 */
package com.obretra.liveshow.listener;

public interface MainTabStateListener {
	
	public void onRestore();
	
}
