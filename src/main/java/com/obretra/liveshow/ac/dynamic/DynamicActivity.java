/*
 * Lists chat conversations from the RongIM SDK, with a fixed "apply_msg" placeholder row at the
 * top that opens ApplyListActivity. The adapter is first seeded with only the placeholder. The
 * list is put into its refreshing state after 200 ms; the listener's onRefresh runs
 * SessionListTask, which loads conversations in the background and rebuilds the rows with the
 * placeholder first. Incoming messages update the matching row, or append a new one, on the UI
 * thread. Opening a row sets isSession, which stops unread counts from growing until onRestart
 * clears it. List positions are treated as one ahead of adapter indices throughout.
 */
package com.obretra.liveshow.ac.dynamic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.MessageListAdapter;
import com.obretra.liveshow.adapter.base.Row;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.wdiget.XListView;
import com.obretra.liveshow.wdiget.XListView.IXListViewListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConnectionStatusListener.ConnectionStatus;
import io.rong.imkit.RongIM.GetUserInfoProvider;
import io.rong.imkit.RongIM.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.Conversation;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActvity {

	private MessageListAdapter mAdapter;
	private XListView mListView;
	private Handler handler = new Handler();
    /**
     * While true, new messages for an existing row do not raise its unread count; set on any row
     * click and reset in onRestart.
     */
    private boolean isSession=false;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_dynamic, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.dynamic);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off; loadMoreData has no body.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listener);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnCreateContextMenuListener(contextMenuListener);
		mAdapter = new MessageListAdapter(this);
		mListView.setAdapter(mAdapter);
		// Shows just the placeholder row before any conversations are loaded.
		editData(null);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.toRefreshing();
			}
		}, 200);
		
		init();
	}

	private void init() {
		ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
		// Only the DISCONNECTED state triggers a new connection; other states are left as they
		// are.
		if(status == ConnectionStatus.DISCONNECTED){
			SpriteLiveApplication application = (SpriteLiveApplication) getApplication();
			application.initRongConnect();
		}
		
		RongIM.getInstance().setReceiveMessageListener(onReceiveMessageListener);
		// Returns null for every user id.
		RongIM.getInstance().setGetUserInfoProvider(getUserInfoProvider, true);
	}

	private IXListViewListener listener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			refreshData();
		}

		@Override
		public void onLoadMore() {
			loadMoreData();
		}
	};

	private OnReceiveMessageListener onReceiveMessageListener = new OnReceiveMessageListener() {
		
		@Override
		public void onReceived(Message message, int left) {
			Log.i("ssss", message.getObjectName()+","+left);
			// updateMessage moves onto the UI thread itself before touching the adapter.
			updateMessage(message, left);
		}
	};
	
	private GetUserInfoProvider getUserInfoProvider = new GetUserInfoProvider() {
		@Override
		public UserInfo getUserInfo(String userId) {
			return null;
		}
	};
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one to map list position to adapter index. For example, tapping list
			// position 1 reads adapter item 0, the placeholder.
			Object object = mAdapter.getItem(position - 1);
			if (object != null && object instanceof Conversation) {
				Conversation conversation = (Conversation) object;
				// The placeholder is recognised only by the object name that editData gives it.
				if("apply_msg".equals(conversation.getObjectName())){
					Intent intent = new Intent(DynamicActivity.this, ApplyListActivity.class);
					startActivity(intent);
				}else{
					/**
					 * 将未读消息清零
					 */
					conversation.setUnreadMessageCount(0);
					
					String targetId = conversation.getTargetId();
					String title = conversation.getConversationTitle();
					String type = conversation.getConversationType().getName();
					IntentUtil.startConversationActivity(DynamicActivity.this, type, targetId, title);
				}
				// Set for both the placeholder and real conversations.
				isSession = true;
			}
		}
	};

	private OnCreateContextMenuListener contextMenuListener = new OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			AdapterContextMenuInfo adapterContextMenuInfo = (AdapterContextMenuInfo) menuInfo;
			Log.i("ssss", "pos-->" + adapterContextMenuInfo.position);
			// Long-pressing the placeholder gives a null title, so the header falls back to the
			// default text.
			Conversation conversation = (Conversation) mAdapter.getItem(adapterContextMenuInfo.position - 1);
			String title = conversation.getConversationTitle();
			if (TextUtils.isEmpty(title)) {
				title = "选择";
			}
			menu.setHeaderTitle(title);
			String topText = "置顶该会话";
			if (conversation.isTop()) {
				topText = "取消置顶";
			}
			// Ids 1 and 2 are what onContextItemSelected switches on.
			menu.add(0, 1, 0, topText);
			menu.add(0, 2, 0, "删除该会话");
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo adapterContextMenuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = adapterContextMenuInfo.position - 1;
		Conversation conversation = (Conversation) mAdapter.getItem(position);
		int id = item.getItemId();
		ConversationType conversationType = null;
		String targetId = null;
		boolean isTop = false;
		// When the item is null, or is the placeholder without type or target id, both actions
		// below are skipped.
		if (conversation != null) {
			conversationType = conversation.getConversationType();
			targetId = conversation.getTargetId();
			isTop = conversation.isTop();
			Log.i("ssss", "onContextItemSelected->" + (conversationType != null ? conversationType.getName() : null) + "," + targetId + "," + isTop);
		}

		switch (id) {
		case 1:
			/** 置顶设置 */
			if (conversationType != null && targetId != null) {
				// Passes the inverse of the current state, so the menu toggles pinning. The local
				// flag changes and the list reloads only when the SDK reports success.
				boolean isSetTop = RongIM.getInstance().setConversationToTop(conversationType, targetId, !isTop);
				if (isSetTop) {
					conversation.setTop(isTop ? false : true);
					refreshData();
				}
			}
			break;
		case 2:
			/** 删除当前会话 */
			if (conversationType != null && targetId != null) {
				boolean isRemoved = RongIM.getInstance().removeConversation(getApplicationContext(), conversationType, targetId);
				if (isRemoved) {
					// Drops the row locally instead of reloading the whole list.
					mAdapter.removeItem(position);
				}
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        // Returning to this screen makes new messages count as unread again. The redraw shows the
        // zeroed unread count of the row that was opened.
        isSession =false;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RongIM.getInstance().disconnect(false);
	}

	private void refreshData() {
		new SessionListTask().execute();
	}

	private void loadMoreData() {

	}

	private void updateMessage(final Message message, final int left) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(mAdapter != null){
					List<Row> rows = mAdapter.getRows();
					boolean isExist = false;
					// Linear scan by target id; the first match wins. The placeholder's target id
					// is null, so equals never matches it.
					for(int i=0;i<rows.size();i++){
						Conversation conversation = (Conversation) rows.get(i).getItem();
						if(message.getTargetId().equals(conversation.getTargetId())){
							conversation.setSentTime(message.getSentTime());
							conversation.setObjectName(message.getObjectName());
							conversation.setLatestMessage(message.getContent());
							conversation.setLatestMessageId(message.getMessageId());
							conversation.setSenderUserId(message.getSenderUserId());
							// A message that arrives while a conversation is open updates the
							// row's preview but not its count.
							if(!isSession){
								int unreadMessageCount = conversation.getUnreadMessageCount();
								unreadMessageCount ++;
								conversation.setUnreadMessageCount(unreadMessageCount);
							}
							isExist = true;
							break;
						}
					}
					// A target with no row is appended at the end with an unread count of 1,
					// whatever isSession is.
					if(!isExist){
						Conversation conversation = new Conversation();
						conversation.setLatestMessage(message.getContent());
						conversation.setConversationType(message.getConversationType());
						conversation.setSentTime(message.getSentTime());
						conversation.setObjectName(message.getObjectName());
						conversation.setTargetId(message.getTargetId());
						conversation.setUnreadMessageCount(1);
						conversation.setSenderUserId(message.getSenderUserId());
						List<Conversation> tempList = new ArrayList<Conversation>();
						tempList.add(conversation);
						mAdapter.appentDatas(tempList);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Adds the placeholder at index 0 of the given list. For example, three conversations give
	 * four adapter rows with the placeholder first. A null or empty input yields a new list
	 * holding only the placeholder.
	 */
	private void editData(List<Conversation> datas) {
		if (mAdapter != null) {
			if (datas == null || datas.isEmpty()) {
				datas = new ArrayList<Conversation>();
			}
			Conversation conversation = new Conversation();
			conversation.setObjectName("apply_msg");
			datas.add(0, conversation);
			mAdapter.setDatas(datas);
		}
	}

	class SessionListTask extends AsyncTask<Void, Integer, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			// Runs off the UI thread; the returned list reaches onPostExecute on the UI thread.
			return RongIM.getInstance().getConversationList();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Always ends the refresh indicator, even when the result is null and the rows stay
			// unchanged.
			mListView.stopRefresh();
			if (result != null) {
				List<Conversation> datas = (List<Conversation>) result;
				if (datas != null) {
					editData(datas);
				}
			}
		}

	}
}
