/*
 * Binds BambuserInfo entries into square cells for a horizontal list, showing the icon, title,
 * user count, pay type and distance. createConvertView sizes the cell and its portrait once
 * through SpriteLiveUtil helpers and keeps the views in a ViewHolder. freshConvertView fills in
 * the text, then setIconByType picks the type background and count icon from the appointment type.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.util.SpriteLiveUtil;

public class BambuserSublistHlvAdapter extends
		BaseLiveAdapter<BambuserInfo> {

	public BambuserSublistHlvAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = mInflater.inflate(
				R.layout.list_bambusersublist_hlv_item, parent, false);
		holder.itemPortrait = (AsyncImageView) convertView.findViewById(R.id.itemPortrait);
		holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
		holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
		holder.itemDistance = (TextView) convertView.findViewById(R.id.itemDistance);
		holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
		
		// The portrait takes its params from getItemParamFromHorizontalListView, and the cell
		// itself becomes a width-by-width square from getItemWidth with 3.5f and 8. Both are set
		// only at creation, so rebinding never resizes a cell.
		holder.itemPortrait.setLayoutParams(SpriteLiveUtil.getItemParamFromHorizontalListView(mContext, 3.5f));
		int width = SpriteLiveUtil.getItemWidth(mContext, 3.5f, 8);
		convertView.setLayoutParams(new AbsListView.LayoutParams(width,width));
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position,
			BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		BambuserInfo item = mData.get(position);
		setIconByType(holder, item);
		holder.itemName.setText(item.getTitle());
		// Appending "" turns the int into text. Without it the call would resolve to setText(int),
		// which reads the value as a string resource id.
		holder.itemCount.setText(item.getUser_count()+"");
		holder.itemPortrait.setAsyncCacheImage(item.getIcon());
		holder.itemType.setText(item.getPay_type());
		int distance = item.getDistance();
		// A distance of 0 or more is shown in metres, so 250 becomes "250m". A negative value
		// shows the fixed text "未知" instead.
		if(distance >= 0){
			holder.itemDistance.setText(distance +"m");
		}else{
			holder.itemDistance.setText("未知");
		}
	}

	class ViewHolder extends BaseViewHandler {
		public AsyncImageView itemPortrait;
		public TextView itemName;
		public TextView itemCount;
		
		public TextView itemDistance;
		public TextView itemType;
	}

	@Override
	protected int getViewType() {
		return 0;
	}

	/**
	 * 根据约会类型设置标签背景和人数图标
	 */
	private void setIconByType(ViewHolder holder, BambuserInfo bambuserInfo) {
		// Only "饭" and "K" are matched. Any other type sets neither the type background nor the
		// count icon, so the cell keeps whatever it had before.
		String type = bambuserInfo.getAppointment_type();
		String pay_type = bambuserInfo.getPay_type();
		holder.itemType.setText(pay_type);
		if("饭".equals(type)){
			holder.itemType.setBackgroundResource(R.drawable.bg_eat_triangle);
			SpriteLiveUtil.setCompoundDrawables(mContext, holder.itemCount, 1,R.drawable.ic_eat_main);
		}else if("K".equals(type)){
			holder.itemType.setBackgroundResource(R.drawable.bg_sing_triangle);
			SpriteLiveUtil.setCompoundDrawables(mContext, holder.itemCount, 1,R.drawable.ic_sing_main);
		}
	}
	
}
