/*
 * Fixed entry in a message list that points to sign-up requests: it reuses the session item layout
 * but shows a set icon, name and hint text, with no conversation data. Its Conversation item is
 * kept only for getItem; binding never reads it.
 */
package com.obretra.liveshow.adapter.row;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseRow;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.adapter.base.RowType;

import io.rong.imlib.RongIMClient;

public class MsgApplyRow extends BaseRow {

	private Activity mActivity;
	private RongIMClient.Conversation item;

	public MsgApplyRow(Activity activity, RongIMClient.Conversation item) {
		mActivity = activity;
		this.item = item;
	}

	@Override
	public RongIMClient.Conversation getItem() {
		return item;
	}

	@Override
	protected View createConvertView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.list_session_item, null);
		ViewHolder holder = new ViewHolder();
		holder.itemPortrait = (RoundAsyncImageView) view
				.findViewById(R.id.itemPortrait);
		holder.itemName = (TextView) view.findViewById(R.id.itemName);
		holder.itemTime = (TextView) view.findViewById(R.id.itemTime);
		holder.itemContent = (TextView) view.findViewById(R.id.itemContent);
		holder.itemUnreadCount = (TextView) view
				.findViewById(R.id.itemUnreadCount);

		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;

		// A null URL with a fallback drawable shows the bundled apply icon for every row of this
		// type.
		holder.itemPortrait.setAsyncCacheImage(null,
				R.drawable.ic_message_apply_item);
		holder.itemName.setText("报名通知");
		holder.itemContent.setText("可查看未处理的报名请求");
		// Time and unread count are hidden because this row has neither; doing this on every bind
		// keeps the view consistent when it is reused.
		holder.itemTime.setVisibility(View.GONE);
		holder.itemUnreadCount.setVisibility(View.GONE);
	}

	class ViewHolder extends BaseViewHandler {
		public RoundAsyncImageView itemPortrait;
		public TextView itemName;
		public TextView itemTime;
		public TextView itemContent;
		public TextView itemUnreadCount;
	}

	@Override
	public int getViewType() {
		// Its own view type keeps the list from handing this row a chat row's recycled view.
		return RowType.APPLY_ROW.ordinal();
	}
}
