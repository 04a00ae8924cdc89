/*
 * Row showing one tag group: a title from the item's type and a grid of its system tags. Tapping a
 * grid cell opens AudienceActivity for that tag's name; the all-topics label, when shown, opens
 * TopicsActivity with the whole tag list. The holder is built once in createConvertView and
 * rebound in freshConvertView.
 */
package com.obretra.liveshow.adapter.row;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.ac.bambuser.TopicsActivity;
import com.obretra.liveshow.adapter.BambuserSublistGridViewAdapter;
import com.obretra.liveshow.adapter.base.BaseRow;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.adapter.base.RowType;
import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.bean.TagsListItem;
import com.obretra.liveshow.util.SpriteLiveUtil;

import java.io.Serializable;

public class BambuserTagRow extends BaseRow{
	
	private Activity mActivity;
	private TagsListItem item;
	
	public BambuserTagRow(Activity activity,TagsListItem item) {
		mActivity = activity;
		this.item = item;
	}
	
	@Override
	public TagsListItem getItem() {
		return item;
	}
	
	@Override
	protected void freshConvertView(BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		
		holder.itemTitle.setText(item.getType());
		
		// A new grid adapter is made on each bind, so the grid cells always reflect this row's
		// item even on a recycled view.
		final BambuserSublistGridViewAdapter adapter = new BambuserSublistGridViewAdapter(mActivity);
		holder.itemGridView.setAdapter(adapter);
		adapter.setDatas(item.getSystem_tags());
		
		holder.itemAllTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, TopicsActivity.class);
				// The tag list is cast to Serializable for the extra, so at runtime it must be a
				// serializable list type or the cast throws.
				intent.putExtra("topic", (Serializable)item.getSystem_tags());
				mActivity.startActivity(intent);
			}
		});
		holder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index the same system tag list given to the adapter, so position
				// 2 opens the third tag.
				Tags tags = item.getSystem_tags().get(position);
				
				SpriteLiveUtil.startActivity(mActivity, AudienceActivity.class, null, tags.getName(), 0);
			}
		});

	}
	
	 
	@Override
	protected View createConvertView() {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mActivity).inflate(R.layout.list_bambuserlist_tag_item, null);
		holder.itemTitle = (TextView)view.findViewById(R.id.itemTitle);
		
		holder.itemAllTitle = (TextView)view.findViewById(R.id.itemAllTitle);
		holder.itemGridView = (GridView)view.findViewById(R.id.itemGridView);
		
		// The all-topics label starts hidden here, so its click listener only takes effect if
		// something makes it visible.
		holder.itemAllTitle.setVisibility(View.GONE);
		
		view.setTag(holder);
		return view;
	}
	
	class ViewHolder extends BaseViewHandler{
		public TextView itemTitle;
		public TextView itemAllTitle;
		public GridView itemGridView;
	}

	@Override
	public int getViewType() {
		return RowType.TAG_ROW.ordinal();
	}
}
