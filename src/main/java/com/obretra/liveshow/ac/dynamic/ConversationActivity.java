/*
 * The conversation type comes from the URI's last path segment and the target and title from its
 * query. History is loaded into a plain string adapter and the unread state is cleared. A receive
 * listener is then registered on the shared client instance and removed again in onDestroy. Sent
 * messages appear only after the client reports success, and received ones only when they match
 * mType and mTargetId.
 */
package com.obretra.liveshow.ac.dynamic;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.util.XToast;

import io.rong.imkit.RongIM.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.message.TextMessage;

/**
 * One RongIM conversation, opened with rong://<package>/conversation/<type>?targetId=&title=.
 * Shows its messages, sends text and adds the messages that arrive for it.
 */
public class ConversationActivity extends BaseActvity {

	private ConversationType mType;
	private String mTargetId;
	private ListView mListView;
	private EditText mEditText;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_conversation, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		Uri uri = getIntent().getData();
		// The last segment must be a ConversationType constant name exactly, case included, or
		// valueOf throws.
		mType = ConversationType.valueOf(uri.getLastPathSegment());
		mTargetId = uri.getQueryParameter("targetId");
		String title = uri.getQueryParameter("title");
		// IntentUtil writes a conversation without a title as the text "null"
		setTitle("null".equals(title) ? "" : title);
		addBackBtn(null);

		mListView = (ListView) findViewById(android.R.id.list);
		mEditText = (EditText) findViewById(R.id.editText);
		Button sendBtn = (Button) findViewById(R.id.editTextCommit);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
		// History goes in first, in the order the client returns it, so later live messages append
		// below it.
		for (Message message : RongIMClient.getInstance().getHistoryMessages(mType, mTargetId)) {
			addMessage(message);
		}
		RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
		// The client holds one receive listener, so this replaces whatever was set before.
		RongIMClient.getInstance().setReceiveMessageListener(onReceiveMessageListener);

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing it stops callbacks into this destroyed activity and its adapter.
		RongIMClient.getInstance().setReceiveMessageListener(null);
	}

	private OnReceiveMessageListener onReceiveMessageListener = new OnReceiveMessageListener() {
		@Override
		public void onReceived(Message message, int left) {
			// Messages for other conversations are ignored here and keep their unread state;
			// matching ones are marked read as they are shown.
			if (message.getConversationType() == mType && mTargetId.equals(message.getTargetId())) {
				addMessage(message);
				RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
			}
		}
	};

	private void sendMessage() {
		String content = mEditText.getText().toString();
		// isEmpty checks only the length, so whitespace-only text is still sent.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		RongIMClient.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(content),
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Message message) {
						// The field is cleared only on success, so after a failure the text stays
						// for a retry.
						mEditText.setText("");
						addMessage(message);
					}

					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
						XToast.makeText(ConversationActivity.this, "发送失败", Color.WHITE).show();
					}
				});
	}

	/**
	 * Own messages are marked "我:"; any kind other than text shows its object name.
	 */
	private void addMessage(Message message) {
		String text = message.getContent() instanceof TextMessage
				? ((TextMessage) message.getContent()).getContent() : message.getObjectName();
		// A message counts as the user's own whenever its sender id differs from the target id.
		if (!mTargetId.equals(message.getSenderUserId())) {
			text = "我: " + text;
		}
		mAdapter.add(text);
		// Selecting the last row keeps the newest message in view.
		mListView.setSelection(mAdapter.getCount() - 1);
	}
}
