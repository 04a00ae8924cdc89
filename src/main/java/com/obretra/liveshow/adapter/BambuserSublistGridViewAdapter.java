/*
 * Binds Tags into a grid in which each cell shows the tag name and its icon. createConvertView
 * inflates a cell and keeps its views in a ViewHolder tag, and freshConvertView fills those views
 * for the given position.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.Tags;

@SuppressWarnings("deprecation")
public class BambuserSublistGridViewAdapter extends
		BaseLiveAdapter<Tags> {

	public BambuserSublistGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(
				R.layout.list_bambusersublist_gv_item, parent,false);
		ViewHolder holder = new ViewHolder();
		holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
		holder.itemTagImageView = (AsyncImageView) convertView.findViewById(R.id.itemTagImageView);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		Tags tags = mData.get(position);
		// The name is wrapped in hash marks, so a tag named "music" shows as "#music#". Through
		// string concatenation a null name would show as "#null#".
		holder.itemTitle.setText("#"+tags.getName()+"#");
		// The icon URL is loaded with R.drawable.ic_launcher passed alongside it.
		holder.itemTagImageView.setAsyncCacheImage(tags.getIcon(),R.drawable.ic_launcher);
	}

	class ViewHolder extends BaseViewHandler {
		public TextView itemTitle;
		public AsyncImageView itemTagImageView;
	}

	/**
	 * Every cell uses view type 0.
	 */
	@Override
	protected int getViewType() {
		return 0;
	}
}
