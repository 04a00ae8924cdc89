/*
 * Its ordinals are the view types that rows report to the adapter.
 */
package com.obretra.liveshow.adapter.base;

public enum RowType{
	VOIDE_ROW,TAG_ROW,APPLY_ROW,SESSION_ROW;
}
