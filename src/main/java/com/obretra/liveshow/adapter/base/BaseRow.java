/*
 * Base for single-item rows: getView inflates a view only when none is recycled, then binds it
 * through the BaseViewHandler stored as its tag.
 */
package com.obretra.liveshow.adapter.base;

import android.view.View;

public abstract class BaseRow implements Row{
	
	public View getView(View convertView) {
		
		
		if(convertView == null){
			convertView = createConvertView();
		}
		
		BaseViewHandler viewHandler = (BaseViewHandler) convertView.getTag();
		freshConvertView(viewHandler);
		
		
		return convertView;
	}
	
	protected abstract View createConvertView();
	protected abstract void freshConvertView(BaseViewHandler baseViewHandler);
}
