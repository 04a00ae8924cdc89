/*
 * Binds gifts to cells of a horizontal list. Each cell shows the gift's name, its price with a
 * fixed suffix, and a bitmap looked up by gift code. Cell width is taken from the parent's height
 * when the cell is created.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.Gift;
import com.obretra.liveshow.util.ImageUtils;

public class GiftHorizontalListAdapter extends BaseLiveAdapter<Gift> {

	public GiftHorizontalListAdapter(Context context) {
		super(context);
	}

	class ViewHolder extends BaseViewHandler {
		public ImageView itemGift;
		public TextView itemName;
		public TextView itemCount;

	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.list_hlv_gift_item,
				parent, false);
		// Sizing happens once, at creation. If the parent has not been laid out yet, its height is
		// 0 and so is the cell width.
		convertView.setLayoutParams(getLayoutParams(parent));
		ViewHolder holder = new ViewHolder();
		holder.itemGift = (ImageView) convertView.findViewById(R.id.itemGift);
		holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
		holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler; 
		Gift gift = mData.get(position);
		holder.itemName.setText(gift.getName());
		holder.itemCount.setText(gift.getPrice() + "金");
		Bitmap bm = ImageUtils.getBitmapForName(mContext,gift.getCode());
		// The image is cleared when no bitmap is found, so a reused cell never shows the previous
		// gift's picture.
		if(bm != null){
			holder.itemGift.setImageBitmap(bm);
		}else{
			holder.itemGift.setImageDrawable(null);
		}
		
	}

	@Override
	protected int getViewType() {
		return 0;
	}

	/**
	 * Width equals the parent's height and height fills the parent, which makes each cell square.
	 */
	private AbsListView.LayoutParams getLayoutParams(ViewGroup parentView) {
		int h = parentView.getHeight(); 
		return new AbsListView.LayoutParams(h, AbsListView.LayoutParams.MATCH_PARENT);
	}
}
