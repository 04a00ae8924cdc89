/*
 * Contract each adapter row meets: its data, its bound view and its view type.
 */
package com.obretra.liveshow.adapter.base;

import android.view.View;

public interface Row{
	
	<T> T getItem();

	View getView(View convertView);
	
	int getViewType();
}
