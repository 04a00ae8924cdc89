/*
 * Empty base type for the per-view holders that rows store as view tags.
 */
package com.obretra.liveshow.adapter.base;

public class BaseViewHandler {
	
	public BaseViewHandler(){
		
	}
}
