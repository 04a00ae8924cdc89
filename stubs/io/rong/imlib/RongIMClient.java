// Replacement for the RongCloud IM SDK's RongIMClient: a small messaging client for the project's
// backend (GET <API_PATH>/im/connect/, /im/send/, /im/poll/ with the user's token). After connect it
// polls about once a second, keeps conversations and messages in memory and hands each received
// message on the main thread to both receive listeners: the kit's (RongIM) and the client's own.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obretra.liveshow.util.IntentAddress;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConnectionStatusListener.ConnectionStatus;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the RongCloud SDK, which holds a connection to RongCloud's own servers and keeps messages
 * in a local database, this client only asks the app's server over plain HTTP, so a new message
 * shows up at the next poll and all conversations and history are lost when the process ends.
 */
public class RongIMClient {

	private static final RongIMClient INSTANCE = new RongIMClient();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	private final Map<String, List<Message>> history = new LinkedHashMap<String, List<Message>>();
	private String token;
	private String userId;
	private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	private Thread poller;
	private int generation; // bumped by each connect and disconnect: a superseded connect is dropped
	private RongIM.OnReceiveMessageListener receiveListener;
	private RongIM.OnReceiveMessageListener kitReceiveListener;

	public interface ConnectCallback {

		enum ErrorCode {
			TOKEN_INCORRECT("token incorrect"), NETWORK_ERROR("network error");

			private final String message;

			ErrorCode(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public interface SendMessageCallback {

		void onSuccess(Message message);

		void onError(ConnectCallback.ErrorCode errorCode);
	}

	/**
	 * Only private chats exist here; the RongCloud SDK also has group, discussion, chat-room and
	 * other conversation types.
	 */
	public enum ConversationType {
		PRIVATE;

		public String getName() {
			return name();
		}
	}

	/** Content of a message; its object name tells the kind ("RC:TxtMsg" for text). */
	public abstract static class MessageContent {
		public abstract String getObjectName();
	}

	public static class UserInfo {
	}

	public static class Message {
		private final ConversationType conversationType;
		private final String targetId;
		private final String senderUserId;
		private final MessageContent content;
		private final int messageId;
		private final long sentTime;

		public Message(ConversationType conversationType, String targetId, String senderUserId,
				MessageContent content, int messageId, long sentTime) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.senderUserId = senderUserId;
			this.content = content;
			this.messageId = messageId;
			this.sentTime = sentTime;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		/** The other party of the conversation. */
		public String getTargetId() {
			return targetId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}

		public String getObjectName() {
			return content.getObjectName();
		}

		public int getMessageId() {
			return messageId;
		}

		public long getSentTime() {
			return sentTime;
		}
	}

	public static class Conversation {
		private ConversationType conversationType;
		private String targetId;
		private String conversationTitle;
		private MessageContent latestMessage;
		private int latestMessageId;
		private String objectName;
		private String senderUserId;
		private long sentTime;
		private int unreadMessageCount;
		private boolean top;

		public Conversation() {
		}

		Conversation copy() {
			Conversation c = new Conversation();
			c.conversationType = conversationType;
			c.targetId = targetId;
			c.conversationTitle = conversationTitle;
			c.latestMessage = latestMessage;
			c.latestMessageId = latestMessageId;
			c.objectName = objectName;
			c.senderUserId = senderUserId;
			c.sentTime = sentTime;
			c.unreadMessageCount = unreadMessageCount;
			c.top = top;
			return c;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public void setConversationType(ConversationType conversationType) {
			this.conversationType = conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public void setTargetId(String targetId) {
			this.targetId = targetId;
		}

		public String getConversationTitle() {
			return conversationTitle;
		}

		public MessageContent getLatestMessage() {
			return latestMessage;
		}

		public void setLatestMessage(MessageContent latestMessage) {
			this.latestMessage = latestMessage;
		}

		public void setLatestMessageId(int latestMessageId) {
			this.latestMessageId = latestMessageId;
		}

		public String getObjectName() {
			return objectName;
		}

		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public void setSenderUserId(String senderUserId) {
			this.senderUserId = senderUserId;
		}

		public long getSentTime() {
			return sentTime;
		}

		public void setSentTime(long sentTime) {
			this.sentTime = sentTime;
		}

		public int getUnreadMessageCount() {
			return unreadMessageCount;
		}

		public void setUnreadMessageCount(int unreadMessageCount) {
			this.unreadMessageCount = unreadMessageCount;
		}

		public boolean isTop() {
			return top;
		}

		public void setTop(boolean top) {
			this.top = top;
		}
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	/** Checks the token with the server, then starts receiving; the callback runs on the main thread. */
	public void connect(final String token, final ConnectCallback callback) {
		final int attempt;
		synchronized (this) {
			disconnect();
			attempt = generation;
			status = ConnectionStatus.CONNECTING;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectCallback.ErrorCode error = null;
				String id = null;
				try {
					JSONObject reply = get("/im/connect/?token=" + Uri.encode(token));
					if ("OK".equals(reply.optString("code"))) {
						id = reply.getJSONObject("info").getString("user_id");
					} else {
						error = ConnectCallback.ErrorCode.TOKEN_INCORRECT;
					}
				} catch (Exception e) {
					error = ConnectCallback.ErrorCode.NETWORK_ERROR;
				}
				final ConnectCallback.ErrorCode failure = error;
				final String connectedId = id;
				synchronized (RongIMClient.this) {
					if (attempt != generation) {
						return;
					}
					if (failure == null) {
						if (!connectedId.equals(userId)) {
							// another user: the stored conversations were not theirs
							conversations.clear();
							history.clear();
						}
						RongIMClient.this.token = token;
						userId = connectedId;
						status = ConnectionStatus.CONNECTED;
						poller = new Thread(pollLoop, "RongIMClient-poll");
						poller.setDaemon(true);
						poller.start();
					} else {
						status = ConnectionStatus.DISCONNECTED;
					}
				}
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (failure == null) {
								callback.onSuccess(connectedId);
							} else {
								callback.onError(failure);
							}
						}
					});
				}
			}
		}).start();
	}

	public synchronized void disconnect() {
		generation++;
		status = ConnectionStatus.DISCONNECTED;
		if (poller != null) {
			poller.interrupt();
			poller = null;
		}
	}

	public ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public synchronized void setReceiveMessageListener(RongIM.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** The listener set through RongIM; kept apart from the client's own, so both get every message. */
	public synchronized void setKitReceiveMessageListener(RongIM.OnReceiveMessageListener listener) {
		kitReceiveListener = listener;
	}

	/** Sends a text message; the callback runs on the main thread with the stored message. */
	public void sendMessage(final ConversationType type, final String targetId, final MessageContent content,
			final SendMessageCallback callback) {
		final String sendToken;
		synchronized (this) {
			sendToken = token;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = null;
				ConnectCallback.ErrorCode error = ConnectCallback.ErrorCode.NETWORK_ERROR;
				try {
					// Only text can be sent: any other content fails this cast, the exception is
					// caught, and the callback gets NETWORK_ERROR, whereas the RongCloud SDK also
					// sends image, voice and other message kinds.
					String text = ((TextMessage) content).getContent();
					JSONObject reply = get("/im/send/?token=" + Uri.encode(sendToken) + "&target_id="
							+ Uri.encode(targetId) + "&content=" + Uri.encode(text));
					if ("OK".equals(reply.optString("code"))) {
						JSONObject info = reply.getJSONObject("info");
						message = new Message(type, targetId, userId, content, info.getInt("message_id"),
								info.getLong("sent_time"));
						record(message, false);
					} else {
						error = ConnectCallback.ErrorCode.TOKEN_INCORRECT;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Message sent = message;
				final ConnectCallback.ErrorCode failure = error;
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (sent != null) {
								callback.onSuccess(sent);
							} else {
								callback.onError(failure);
							}
						}
					});
				}
			}
		}).start();
	}

	/** The messages of one conversation, oldest first. */
	public synchronized List<Message> getHistoryMessages(ConversationType type, String targetId) {
		// Returns the whole stored history at once, whereas the RongCloud SDK's call takes an
		// oldest message id and a count and returns one page.
		List<Message> list = history.get(key(type, targetId));
		return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
	}

	public synchronized boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
		Conversation c = conversations.get(key(type, targetId));
		if (c != null) {
			c.unreadMessageCount = 0;
		}
		return c != null;
	}

	/** Copies of the conversations: top ones first, then the newest first. */
	public synchronized List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<Conversation>();
		for (Conversation c : conversations.values()) {
			list.add(c.copy());
		}
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.top != b.top) {
					return a.top ? -1 : 1;
				}
				return Long.compare(b.sentTime, a.sentTime);
			}
		});
		return list;
	}

	public synchronized boolean setConversationToTop(ConversationType type, String targetId, boolean isTop) {
		Conversation c = conversations.get(key(type, targetId));
		if (c != null) {
			c.top = isTop;
		}
		return c != null;
	}

	public synchronized boolean removeConversation(ConversationType type, String targetId) {
		return conversations.remove(key(type, targetId)) != null;
	}

	private final Runnable pollLoop = new Runnable() {
		@Override
		public void run() {
			Thread self = Thread.currentThread();
			while (true) {
				String pollToken, pollUser;
				synchronized (RongIMClient.this) {
					if (poller != self) {
						return;
					}
					pollToken = token;
					pollUser = userId;
				}
				try {
					JSONObject reply = get("/im/poll/?token=" + Uri.encode(pollToken));
					JSONArray items = "OK".equals(reply.optString("code")) ? reply.optJSONArray("info") : null;
					// Stored and handed on in one step, so a conversation list read meanwhile is
					// either without the message or already followed by its delivery. Kept after a
					// disconnect too, unless another user has connected since.
					synchronized (RongIMClient.this) {
						for (int i = 0; items != null && pollUser.equals(userId) && i < items.length(); i++) {
							JSONObject item = items.getJSONObject(i);
							String sender = item.getString("sender_id");
							Message message = new Message(ConversationType.PRIVATE, sender, sender,
									new TextMessage(item.getString("content")), item.getInt("message_id"),
									item.getLong("sent_time"));
							record(message, true);
							deliver(message, items.length() - 1 - i);
						}
					}
				} catch (Exception e) {
					// server not reachable: try again on the next round
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	private synchronized void record(Message message, boolean incoming) {
		String key = key(message.conversationType, message.targetId);
		Conversation c = conversations.get(key);
		if (c == null) {
			c = new Conversation();
			c.conversationType = message.conversationType;
			c.targetId = message.targetId;
			conversations.put(key, c);
		}
		c.latestMessage = message.content;
		c.latestMessageId = message.messageId;
		c.objectName = message.getObjectName();
		c.senderUserId = message.senderUserId;
		c.sentTime = message.sentTime;
		if (incoming) {
			c.unreadMessageCount++;
		}
		if (!history.containsKey(key)) {
			history.put(key, new ArrayList<Message>());
		}
		history.get(key).add(message);
	}

	private void deliver(final Message message, final int left) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				RongIM.OnReceiveMessageListener[] listeners;
				synchronized (RongIMClient.this) {
					listeners = new RongIM.OnReceiveMessageListener[] { kitReceiveListener, receiveListener };
				}
				for (RongIM.OnReceiveMessageListener listener : listeners) {
					if (listener != null) {
						listener.onReceived(message, left);
					}
				}
			}
		});
	}

	private static String key(ConversationType type, String targetId) {
		return type + ":" + targetId;
	}

	private static JSONObject get(String pathAndQuery) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(IntentAddress.API_PATH + pathAndQuery).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
