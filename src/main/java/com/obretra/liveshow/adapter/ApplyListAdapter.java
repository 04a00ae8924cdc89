/*
 * Lists pending offline applications as rows that a user can accept or reject, each decision being
 * sent through SpriteLiveApplication.mHRManager. createConvertView inflates a row and caches its
 * child views in a ViewHolder stored as the view's tag, and freshConvertView binds one ApplyItem
 * into that holder and attaches the click handlers. Accepting and rejecting follow the same
 * callback flow. A loading dialog is shown on start and closed on failure or success, and only a
 * result whose code is "OK" removes the row from mData and refreshes the list.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.ApplyItem;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

public class ApplyListAdapter extends BaseLiveAdapter<ApplyItem> {
	/**
	 * Width in pixels given to the right-hand panel of each row. It is set once in the constructor
	 * and applied again on every bind.
	 */
	private int mRightWidth = 0;

	public ApplyListAdapter(Context context, int rightWidth) {
		super(context);
		mRightWidth = rightWidth;
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		View convertView = mInflater.inflate(
				R.layout.list_offline_apply_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (RelativeLayout) convertView
				.findViewById(R.id.itemLayout);
		holder.itemUserPortrait = (RoundAsyncImageView) convertView
				.findViewById(R.id.itemUserPortrait);
		holder.itemContentName = (TextView) convertView
				.findViewById(R.id.itemContentName);
		holder.itemContentTitle = (TextView) convertView
				.findViewById(R.id.itemContentTitle);
		holder.itemAccept = (TextView) convertView
				.findViewById(R.id.itemAccept);
		holder.itemRight = (RelativeLayout) convertView
				.findViewById(R.id.itemRight);

		holder.itemRightTv = (TextView) convertView
				.findViewById(R.id.itemRightTv);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		final ApplyItem item = mData.get(position);
		// The main layout fills the row while the right panel gets the fixed mRightWidth. Both
		// params are rebuilt on each bind, so a recycled view always ends up with the same sizes.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemLayout.setLayoutParams(lp);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemRight.setLayoutParams(lp2);
		holder.itemContentName.setText(item.getUsername() + " ");

		holder.itemUserPortrait.setAsyncCacheImage(item.getProfile_image(),
				R.drawable.ic_launcher);
		holder.itemContentTitle.setText(SpriteLiveUtil.formatStringByid(
				mContext, R.string.apply_item_content, item.getTitle()));

		// A tap opens a profile only when the user id is not 0, and the id is passed as text, so
		// 42 becomes "42". An id of 0 makes the tap do nothing.
		holder.itemUserPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getUser_id() != 0) {
					IntentUtil.startMineActivity(mContext, "" + item.getUser_id());
				}
			}
		});

		// The listeners capture this bind's item, so rebinding a recycled view replaces them and a
		// tap always acts on the row currently shown. Tapping the accept text accepts and tapping
		// the right panel rejects.
		holder.itemAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptApply(item);
			}
		});
		
		holder.itemRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectApply(item);
			}
		});
	}

	class ViewHolder extends BaseViewHandler {
		public RelativeLayout itemLayout;
		public RoundAsyncImageView itemUserPortrait;
		public TextView itemContentName;
		public TextView itemContentTitle;
		public TextView itemAccept;
		public RelativeLayout itemRight;
		public TextView itemRightTv;
	}

	/**
	 * Returns 0 for every row, so all rows share one view type.
	 */
	@Override
	protected int getViewType() {
		return 0;
	}

	/**
	 * Drops the handled application and redraws the list. A null item is ignored, and an item
	 * already gone from mData changes nothing in the data, though the list is still refreshed.
	 */
	private void removeItem(ApplyItem item) {
		if (item != null) {
			mData.remove(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Sends the application id as a string, so id 7 is sent as "7", with a callback built for
	 * BaseResult.
	 */
	private void acceptApply(final ApplyItem item) {
		SpriteLiveApplication.mHRManager.acceptOfflineMember(item.getId() + "", new MAjaxCallBack(BaseResult.class) {
					@Override
					public void onStart() {
						// The dialog opened here under LOADING_ID is closed by that same id in
						// both onFailure and onSuccess2. onFailure only closes it and shows no
						// message.
						DialogUtil.showLoadDialog(mContext, DialogUtil.LOADING_ID);
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
					};

					public void onSuccess2(Object t) {
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
						// onSuccess2 may receive a BaseResult or an MException. A BaseResult whose
						// code is not "OK" shows its msg in a toast and keeps the row, and an
						// MException shows its error description. Any other object is ignored once
						// the dialog has closed.
						if (t instanceof BaseResult) {
							BaseResult result = (BaseResult) t;
							String code = result.getCode();
							if ("OK".equals(code)) {
								removeItem(item);
							} else {
								XToast.makeText(mContext, result.getMsg(),
										Color.WHITE).show();
							}
						} else if (t instanceof MException) {
							MException mException = (MException) t;
							XToast.makeText(mContext,
									mException.getErrorCodeDesc(),
									Color.WHITE).show();
						}
					}
				});
	}
	/**
	 * rejectApply
	 */
	private void rejectApply(final ApplyItem item) {
		// Follows the same flow as acceptApply but calls rejectOfflineMember. The row disappears
		// only after a reply with code "OK".
		SpriteLiveApplication.mHRManager.rejectOfflineMember(item.getId() + "",
				new MAjaxCallBack(BaseResult.class) {
					@Override
					public void onStart() {
						DialogUtil.showLoadDialog(mContext, DialogUtil.LOADING_ID);
					}

					public void onFailure(Throwable t, int errorNo,String strMsg) {
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
					};

					public void onSuccess2(Object t) {
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
						if (t instanceof BaseResult) {
							BaseResult result = (BaseResult) t;
							String code = result.getCode();
							if ("OK".equals(code)) {
								removeItem(item);
							} else {
								XToast.makeText(mContext, result.getMsg(),
										Color.WHITE).show();
							}
						} else if (t instanceof MException) {
							MException mException = (MException) t;
							XToast.makeText(mContext,
									mException.getErrorCodeDesc(),
									Color.WHITE).show();
						}
					}
				});
	}
}
