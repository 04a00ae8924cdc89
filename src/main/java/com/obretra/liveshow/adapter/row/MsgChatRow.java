/*
 * Row for one chat conversation in the message list, built on the session item layout. Binding
 * fills in the title, the formatted sent time, a preview of the latest message chosen by its
 * object name, an unread badge, and a portrait click that opens the sender's page. View lookup
 * happens once in createConvertView; freshConvertView rebinds for the current conversation.
 */
package com.obretra.liveshow.adapter.row;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseRow;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.adapter.base.RowType;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XLog;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class MsgChatRow extends BaseRow {

	private final String TAG = "SessionListAdapter";
	private Activity mActivity;
	private RongIMClient.Conversation item;

	public MsgChatRow(Activity activity, RongIMClient.Conversation item) {
		mActivity = activity;
		this.item = item;
	}

	@Override
	public RongIMClient.Conversation getItem() {
		return item;
	}

	@Override
	protected View createConvertView() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.list_session_item,
				null);
		ViewHolder holder = new ViewHolder();
		holder.itemPortrait = (RoundAsyncImageView) view
				.findViewById(R.id.itemPortrait);
		holder.itemName = (TextView) view.findViewById(R.id.itemName);
		holder.itemTime = (TextView) view.findViewById(R.id.itemTime);
		holder.itemContent = (TextView) view.findViewById(R.id.itemContent);
		holder.itemUnreadCount = (TextView) view.findViewById(R.id.itemUnreadCount);
		
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		String topicname = item.getConversationTitle();
		// An empty or null conversation title falls back to a fixed default label.
		if(TextUtils.isEmpty(topicname)){
			topicname = "新消息";
		}
		holder.itemName.setText(topicname);
		String time = SpriteLiveUtil.formatDisplayTime(item.getSentTime());
		holder.itemTime.setText(time);
		// Image, voice and location messages get a bracketed placeholder; text messages show their
		// content only when the latest message really is a TextMessage; any other type leaves the
		// preview empty.
		String content = "";
		if ("RC:ImgMsg".equals(item.getObjectName())) { 
			content = "[图片]";
		} else if ("RC:VcMsg".equals(item.getObjectName())) {
			content = "[语音]";
		} else if ("RC:TxtMsg".equals(item.getObjectName())) { 
			if (item.getLatestMessage() instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) item
						.getLatestMessage();
				content = textMessage.getContent();
			}
		} else if ("RC:LBSMsg".equals(item.getObjectName())) {
			content = "[位置]";
		}
		XLog.i(TAG, "最后一条消息类型:-->" + item.getObjectName() + ",-->"
				+ content);
		holder.itemContent.setText(content);
		
		// The portrait always uses the bundled session drawable, since no image URL is given.
		holder.itemPortrait.setAsyncCacheImage(null,
				R.drawable.ic_message_session_item);
		int count = item.getUnreadMessageCount();
		if(count > 0){
			holder.itemUnreadCount.setVisibility(View.VISIBLE);
			// Counts of 100 or more show ".." to fit the badge; for example, 7 shows "7" and 150
			// shows "..". A count of 0 or less hides the badge.
			if(100 <= count){
				holder.itemUnreadCount.setText("..");
			}
			else{
				holder.itemUnreadCount.setText("" + count);
			}
		}
		else
		{
			holder.itemUnreadCount.setVisibility(View.GONE);
		}
		
		// The sender id is read at click time; with an empty id the tap does nothing.
		holder.itemPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid = item.getSenderUserId();
				if(!TextUtils.isEmpty(uid)){
					IntentUtil.startMineActivity(mActivity, uid);
				}
			}
		});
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
		return RowType.SESSION_ROW.ordinal();
	}
}
