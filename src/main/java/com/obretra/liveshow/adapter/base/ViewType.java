/*
 * Declares no constants, so it offers no values to use.
 */
package com.obretra.liveshow.adapter.base;

public enum ViewType {
	;
}
