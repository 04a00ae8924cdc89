/*
 * Declares a single no-argument, void callback named onConfirm for implementers.
 */
package com.obretra.liveshow.listener;

public interface DialogConfirmListener {
	
	public void onConfirm();
	
}
