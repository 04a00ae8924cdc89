/*
 * Row for one tag's video group: the tag as a title over a horizontal strip of its rooms. Tapping
 * a room opens AudienceActivity with that room's BambuserInfo and its position. createConvertView
 * sizes and places the strip once per view; freshConvertView rebinds the title and strip for the
 * current item.
 */
package com.obretra.liveshow.adapter.row;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.adapter.BambuserSublistHlvAdapter;
import com.obretra.liveshow.adapter.base.BaseRow;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.adapter.base.RowType;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.wdiget.HorizontalListView;

public class BambuserVideoRow extends BaseRow{
	
	private Activity mActivity;
	private BambuserItem item;
	
	public BambuserVideoRow(Activity activity,BambuserItem item) {
		mActivity = activity;
		this.item = item;
	}
	
	@Override
	public BambuserItem getItem() {
		return item;
	}
	
	@Override
	protected void freshConvertView(BaseViewHandler baseViewHandler) {
		final ViewHolder holder = (ViewHolder) baseViewHandler;
		holder.itemTitle.setText(item.getTag());
		// Set visible on every bind so a recycled view always shows the title.
		holder.itemTitle.setVisibility(View.VISIBLE);
		
		final BambuserSublistHlvAdapter adapter = new BambuserSublistHlvAdapter(mActivity);
		adapter.setDatas(item.getRooms());
		holder.itemHlv.setAdapter(adapter);
		// The listener reads rooms through the adapter made in this bind, so the clicked entry
		// matches what the strip shows.
		holder.itemHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BambuserInfo bamInfo = (BambuserInfo) adapter.getItem(position);
				SpriteLiveUtil.startActivity(mActivity, AudienceActivity.class, bamInfo, null, position);
			}
		});

	}

	@Override
	protected View createConvertView() {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(mActivity).inflate(R.layout.list_bambuserlist_item, null);
		viewHolder.itemTitle = (TextView)view.findViewById(R.id.itemTitle);
		viewHolder.itemTagImageView = (AsyncImageView)view.findViewById(R.id.itemTagImageView);
		viewHolder.itemHlv = (HorizontalListView)view.findViewById(R.id.itemHlv);
		
		// Layout params come from the utility with 3.5f; a top margin from a dimension resource
		// and a BELOW rule then place the strip under the title in the RelativeLayout.
		RelativeLayout.LayoutParams params = SpriteLiveUtil.getHorizontalListViewParams(mActivity, 3.5f);
		int topMargin = SpriteLiveUtil.getPxFromDimen(mActivity, R.dimen.horizontallistview_margintop);
		params.topMargin = topMargin;
		// The rule uses the title's id, so itemTitle must keep an id in the layout for the strip
		// to be placed under it.
		params.addRule(RelativeLayout.BELOW, viewHolder.itemTitle.getId());
		viewHolder.itemHlv.setLayoutParams(params);
		
		view.setTag(viewHolder);
		return view;
	}
	
	class ViewHolder extends BaseViewHandler{
		public TextView itemTitle;
		public AsyncImageView itemTagImageView;
		public HorizontalListView itemHlv;
	}

	@Override
	public int getViewType() {
		return RowType.VOIDE_ROW.ordinal();
	}
}
