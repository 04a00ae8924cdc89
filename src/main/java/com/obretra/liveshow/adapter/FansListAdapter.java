/*
 * Binds a list of users, each row showing a portrait, name, introduction and at most one of three
 * follow buttons, chosen by the user's relationship code. Button clicks go through one shared
 * listener to addFolow or cancelFolow. These call the follow service and, on an OK result, rewrite
 * the code on the same User object and redraw, so the row changes buttons without a reload.
 * Tapping a portrait opens that user's page by id.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.XToast;

public class FansListAdapter extends BaseLiveAdapter<User> {

	public FansListAdapter(Context context) {
		super(context);
	}

	/**
	 * One listener is shared by all three relationship buttons, and the row's User object travels
	 * in the view tag. Codes 2 and 4 unfollow, 0 and 3 follow, and 1 or anything else does
	 * nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the User set when the row was last bound, so a reused row always acts on
			// the user it currently shows.
			User fans = (User) v.getTag();
			String rel = fans.getRelationship();
			if(rel.equals("2")||rel.equals("4")){
				cancelFolow(fans);
			}else if(rel.equals("0") || rel.equals("3")){
				addFolow(fans);
			} 
		}
	};

	public class FansListViewHandler extends BaseViewHandler {
		public AsyncImageView itemPortrait;
		public TextView itemName;
		public TextView itemNote;
		public ImageView itemCancelAttention;
		public ImageView itemAddAttention;
		public ImageView itemMutualFans;
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		FansListViewHandler handle = new FansListViewHandler();
		View convertView = mInflater.inflate(R.layout.list_fans_item, null);
		handle.itemPortrait = (AsyncImageView) convertView
				.findViewById(R.id.itemPortrait);
		handle.itemCancelAttention = (ImageView) convertView
				.findViewById(R.id.itemCancelAttention);
		handle.itemAddAttention = (ImageView)convertView.findViewById(R.id.itemAddAttention);
		handle.itemMutualFans = (ImageView) convertView
				.findViewById(R.id.itemMutualFans);
		handle.itemName = (TextView) convertView.findViewById(R.id.itemName);
		handle.itemNote = (TextView) convertView.findViewById(R.id.itemNote);
		convertView.setTag(handle);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		// The User instance stays in mData and is later mutated by addFolow or cancelFolow, which
		// is why redrawing alone reflects a follow change.
		final User fans = mData.get(position);
		FansListViewHandler holder = (FansListViewHandler) baseViewHandler;
		holder.itemPortrait.setAsyncCacheImage(fans.getProfile_image());
		String rel = fans.getRelationship();
		//0未关注，1 自己，2已关注，3已被关注，4相互关注
		holder.itemCancelAttention.setOnClickListener(onClickListener);
		// Each button is given both the listener and the current user on every bind, because rows
		// are reused for other users.
		holder.itemCancelAttention.setTag(fans);
		holder.itemAddAttention.setOnClickListener(onClickListener);
		holder.itemAddAttention.setTag(fans);
		holder.itemMutualFans.setOnClickListener(onClickListener);
		holder.itemMutualFans.setTag(fans);
		holder.itemName.setText(fans.getUsername());
		holder.itemNote.setText(fans.getIntroduction());
		// Codes 2, 4, 0 and 3 each show exactly one button, and any other code hides all three.
		// The mutual button shown for 4 also unfollows, because the shared listener sends 4 to
		// cancelFolow.
		if("2".equals(rel)){
			holder.itemCancelAttention.setVisibility(View.VISIBLE);
			holder.itemAddAttention.setVisibility(View.GONE);
			holder.itemMutualFans.setVisibility(View.GONE);
		}else if("4".equals(rel)){
			holder.itemCancelAttention.setVisibility(View.GONE);
			holder.itemAddAttention.setVisibility(View.GONE);
			holder.itemMutualFans.setVisibility(View.VISIBLE);
		}else if("0".equals(rel) || "3".equals(rel)){
			holder.itemCancelAttention.setVisibility(View.GONE);
			holder.itemMutualFans.setVisibility(View.GONE);
			holder.itemAddAttention.setVisibility(View.VISIBLE);
		}else{
			holder.itemMutualFans.setVisibility(View.GONE);
			holder.itemCancelAttention.setVisibility(View.GONE);
			holder.itemAddAttention.setVisibility(View.GONE);
		}
		
		// A new listener is made on each bind so it captures this row's user rather than one from
		// an earlier bind.
		holder.itemPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = fans.getId();
				IntentUtil.startMineActivity(mContext, userid);
			}
		});
	}
	
	/**
	 * The loading dialog opens in onStart and is closed in both onFailure and onSuccess2. A
	 * transport failure shows no toast. An MException delivered to onSuccess2 toasts its error
	 * description. On OK, code "0" becomes "2" and "3" becomes "4".
	 */
	private void addFolow(final User fans) {
		SpriteLiveApplication.mHRManager.addFollow(fans.getId(), new MAjaxCallBack(BaseResult.class) {
					@Override
					public void onStart() {
						super.onStart();
						DialogUtil.showLoadDialog(mContext, DialogUtil.LOADING_ID);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
					}

					@Override
					public void onSuccess2(Object t) {
						super.onSuccess2(t);
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
						if (t instanceof BaseResult) {
							BaseResult br = (BaseResult) t;
							String code = br.getCode();
							String msg = br.getMsg();
							// On OK the local code becomes 2, or 4 for a user who already follows
							// back, and the list redraws without a reload. Any other code replaces
							// the server message with a fixed failure text.
							if ("OK".equals(code)) {
								fans.setRelationship("3".equals(fans.getRelationship()) ? "4" : "2");
								notifyDataSetChanged();
							} else {
								msg = "关注失败";
							}
							// After a non-OK code the fixed failure text is always non-empty and
							// is therefore always shown. After OK, the server's message is toasted
							// only when it has text.
							if (!TextUtils.isEmpty(msg)) {
								XToast.makeText(mContext, msg, Color.WHITE).show();
							}
						} else if (t instanceof MException) {
							MException mException = (MException) t;
							XToast.makeText(mContext, mException.getErrorCodeDesc(),
									Color.WHITE).show();
						}
					}
				});
	}
	
	/**
	 * Follows the same dialog and result handling as addFolow. On OK, "4" becomes "3" and "2"
	 * becomes "0", which brings back the follow button on the next redraw.
	 */
	private void cancelFolow(final User fans) {
		SpriteLiveApplication.mHRManager.cancelFollow(fans.getId(), new MAjaxCallBack(BaseResult.class) {
					@Override
					public void onStart() {
						super.onStart();
						DialogUtil.showLoadDialog(mContext, DialogUtil.LOADING_ID);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
					}

					@Override
					public void onSuccess2(Object t) {
						super.onSuccess2(t);
						DialogUtil.dismissDialog(DialogUtil.LOADING_ID);

						if (t instanceof BaseResult) {
							BaseResult br = (BaseResult) t;
							String code = br.getCode();
							String msg = br.getMsg();
							// On OK the local code becomes 0, or 3 for a user who still follows
							// back, which brings back the follow button on the next redraw.
							if ("OK".equals(code)) {
								fans.setRelationship("4".equals(fans.getRelationship()) ? "3" : "0");
								notifyDataSetChanged();
							} else {
								msg = "取消关注失败";
							}
							if (!TextUtils.isEmpty(msg)) {
								XToast.makeText(mContext, msg, Color.WHITE).show();
							}
						} else if (t instanceof MException) {
							MException mException = (MException) t;
							XToast.makeText(mContext, mException.getErrorCodeDesc(),
									Color.WHITE).show();
						}
					}
				});
	}

	@Override
	protected int getViewType() {
		// Every row uses one layout, so a single view type is returned.
		return 0;
	}

}
