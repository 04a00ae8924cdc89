/*
 * Turns a mixed list of BaseType items into rows for MultipleRowTypesAdapter. Tag entries become
 * BambuserTagRow and everything else becomes BambuserVideoRow, and both are given the hosting
 * Activity.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;

import com.obretra.liveshow.adapter.base.MultipleRowTypesAdapter;
import com.obretra.liveshow.adapter.base.Row;
import com.obretra.liveshow.adapter.row.BambuserTagRow;
import com.obretra.liveshow.adapter.row.BambuserVideoRow;
import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.bean.BaseType;
import com.obretra.liveshow.bean.TagsListItem;

public class BambuserListAdapter extends MultipleRowTypesAdapter<BaseType> {
	private Activity mActivity;

	public BambuserListAdapter(Activity act) {
		this.mActivity = act;
	}

	@Override
	protected Row convertDataToRow(BaseType data, int position) {
		Row row;
		// Only TagsListItem is tested, and any other item is cast to BambuserItem. A list holding
		// some other BaseType subtype therefore throws ClassCastException here.
		if(data instanceof TagsListItem){
			TagsListItem tagesListItem = (TagsListItem) data;
			row = new BambuserTagRow(mActivity,tagesListItem);
		}else{
			BambuserItem bambuserItem = (BambuserItem) data;
			row = new BambuserVideoRow(mActivity, bambuserItem);
		}
		return row;
	}
}
