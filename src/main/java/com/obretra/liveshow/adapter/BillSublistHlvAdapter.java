/*
 * Shows a horizontal strip of user portraits, where tapping one opens that user's profile through
 * IntentUtil.startMineActivity. addData adds users one at a time.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.util.IntentUtil;

public class BillSublistHlvAdapter extends BaseLiveAdapter<User> {
	
	public BillSublistHlvAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Appends the user at the end and redraws. Duplicates are kept, so adding the same user twice
	 * shows two portraits.
	 */
	public void addData(User user){
		mData.add(user);
		notifyDataSetChanged();
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.list_bills_sublist_hlv_item,parent, false);
		ViewHolder holder = new ViewHolder();
		holder.itemUserPortrait = (AsyncImageView) convertView.findViewById(R.id.itemUserPortrait);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		final ViewHolder holder = (ViewHolder) baseViewHandler;
		final User item = mData.get(position);
		holder.itemUserPortrait.setAsyncCacheImage(item.getProfile_image());
		// The listener captures this bind's user, so a recycled cell opens the profile of the user
		// it currently shows.
		holder.itemUserPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startMineActivity(mContext, item.getId());
			}
		});
	}

	class ViewHolder extends BaseViewHandler {
		public AsyncImageView itemUserPortrait;
	}

	@Override
	protected int getViewType() {
		return 0;
	}
}
