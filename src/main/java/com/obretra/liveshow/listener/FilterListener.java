/*
 * Single callback onFilter passing implementers the string to filter with.
 */
package com.obretra.liveshow.listener;

public interface FilterListener {
	
	public void onFilter(String match);
	
}
