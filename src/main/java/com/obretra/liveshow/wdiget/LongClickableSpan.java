/*
 * ClickableSpan base that adds a long-click callback for subclasses and draws its text without an
 * underline.
 */
package com.obretra.liveshow.wdiget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LongClickableSpan extends ClickableSpan {  

	/* 
	 * 长按事件回调
	 */
	public abstract void onLongClick(View widget);
	
	/** 
	 * 关闭超链接的下划线
	 */
	@Override  
	public void updateDrawState(TextPaint ds) {  
	    // Only the underline is changed here; the link color is not applied, because the
	    // superclass method is not called.
	    ds.setUnderlineText(false);  
	}  
}
