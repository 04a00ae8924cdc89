/*
 * Shows an audience list in which each row has a name, a portrait and a member badge, and tapping
 * a row opens a permission popup for that audience member. The popup is created on the first tap,
 * then reused for every row and anchored at the tapped row's layout.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.Audience;
import com.obretra.liveshow.wdiget.UserPermissionPopupWindow;

public class AudienceListAdapter extends BaseLiveAdapter<Audience> {
	/**
	 * Handed to UserPermissionPopupWindow when the popup is first created.
	 */
	private Activity mActivity;
	/**
	 * Shared by all rows. It stays null until a row is tapped.
	 */
	private UserPermissionPopupWindow mPopupWindow;

	public AudienceListAdapter(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	/**
	 * Returns null until the first row tap has created the popup, so callers must check it before
	 * use.
	 */
	public UserPermissionPopupWindow getUserPermissionPopupWindow() {
		return mPopupWindow;
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.list_audience_item,parent, false);
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
		holder.itemUserPortrait = (RoundAsyncImageView) convertView.findViewById(R.id.itemUserPortrait);
		holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
		holder.itemMemberMark = (ImageView) convertView.findViewById(R.id.itemMemberMark);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position,
			BaseViewHandler baseViewHandler) {
		final ViewHolder holder = (ViewHolder) baseViewHandler;
		final Audience audience = mData.get(position);
		holder.itemName.setText(audience.getUsername());
		// An empty or missing image URL clears the drawable, so a recycled row does not keep the
		// previous member's portrait.
		if (audience != null
				&& !TextUtils.isEmpty(audience.getProfile_image())) {
			holder.itemUserPortrait.setAsyncCacheImage(audience.getProfile_image());

		} else {
			holder.itemUserPortrait.setImageDrawable(null);
		}
		
		// Both branches set visibility because views are recycled. With only one branch, a badge
		// left from an earlier member could show on a non-member's row.
		if(audience.isIs_member()){
			holder.itemMemberMark.setVisibility(View.VISIBLE);
		}else{
			holder.itemMemberMark.setVisibility(View.GONE);
		}
		
		// holder and audience are final so that the listener anchors the popup at this row and
		// passes this bind's audience.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow == null) {
					mPopupWindow = new UserPermissionPopupWindow(mActivity);
				}
				mPopupWindow.showPopupWindow(holder.itemLayout, audience);
			}
		});
	}

	class ViewHolder extends BaseViewHandler {
		public RelativeLayout itemLayout;
		public RoundAsyncImageView itemUserPortrait;
		public TextView itemName;
		private ImageView itemMemberMark;
	}

	@Override
	protected int getViewType() {
		return 0;
	}
}
