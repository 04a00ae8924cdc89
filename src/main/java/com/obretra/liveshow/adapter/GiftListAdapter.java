/*
 * Binds gifts into a four-column grid with single selection. The checked state lives on each Gift,
 * so it survives rebinding. The adapter also remembers the last picked Gift and its check view, so
 * the next pick can uncheck them. getSelectItem returns that last picked Gift, or null before any
 * pick.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.Gift;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.ImageUtils;

public class GiftListAdapter extends BaseLiveAdapter<Gift> {
	/**
	 * Set only by a click on a check view, and never cleared by this class.
	 */
	private Gift mGift;
	/**
	 * The view that was checked last, used only to uncheck it when another gift is picked.
	 */
	private CheckedTextView mCheckedTextView;
	public GiftListAdapter(Context context) {
		super(context);
	}

	public Gift getSelectItem() {
		return mGift;
	}

	class ViewHolder extends BaseViewHandler {
		public ImageView itemGift;
		public CheckedTextView itemCheckedTv;
		public TextView itemGiftName;
		public TextView itemGiftPrice;
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.list_chat_gift_item,
				parent, false);
		ViewHolder holder = new ViewHolder();
		convertView.setLayoutParams(getLayoutParams());
		holder.itemCheckedTv = (CheckedTextView) convertView
				.findViewById(R.id.itemCheckedTv);
		holder.itemGift = (ImageView) convertView.findViewById(R.id.itemGift);
		holder.itemGiftName = (TextView) convertView
				.findViewById(R.id.itemGiftName);
		holder.itemGiftPrice = (TextView) convertView
				.findViewById(R.id.itemGiftPrice);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position,
			BaseViewHandler baseViewHandler) {
		final ViewHolder holder = (ViewHolder) baseViewHandler;
		final Gift gift = mData.get(position);
		holder.itemGiftName.setText(gift.getName());
		holder.itemGiftPrice.setText(gift.getPrice()+"金");
		Bitmap bm = ImageUtils.getBitmapForName(mContext,gift.getCode());
		if(bm != null){
			holder.itemGift.setImageBitmap(bm);
		}else{
			holder.itemGift.setImageDrawable(null);
		}
		// Restores the check from the model, because the view may have been checked for another
		// gift before it was reused.
		holder.itemCheckedTv.setChecked(gift.isChecked());
		holder.itemCheckedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecks the previous view and gift before checking this one, so only one gift
				// stays checked. Clicking the same gift again leaves it checked.
				if (mCheckedTextView != null) { 
					mCheckedTextView.setChecked(false);
					if (mGift != null) {
						mGift.setChecked(false);
					}
				}
				holder.itemCheckedTv.setChecked(true);
				gift.setChecked(true);
				mCheckedTextView = holder.itemCheckedTv;
				mGift = gift;

			}
		});   
	}

	@Override
	protected int getViewType() {
		return 0;
	}

	/**
	 * Reserves 3 inner gaps plus 2 edge gaps, for 5 margins in all. With a screen width of 1080
	 * and a margin of 10, the items share 1030, giving width 257 after integer division and height
	 * 257 + 128 = 385, which is one and a half times the width.
	 */
	private AbsListView.LayoutParams getLayoutParams() {
		int screenWidth = CacheData.getInstance().getScreenWidth(mContext);
	    final int numColumns =4;  
	    int padding =  2;  
	    int margin = mContext.getResources().getDimensionPixelSize(R.dimen.gift_gridview_item_spacing);  
	          
	    int totalSpace = margin * (numColumns - 1) + margin * padding;  
	    int itemWidth = (screenWidth - totalSpace) / numColumns;  
	    int itemHeight = itemWidth + itemWidth / 2;  
		return new AbsListView.LayoutParams(itemWidth, itemHeight);
	}
}
