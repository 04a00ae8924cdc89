// Replacement for the RongCloud IM SDK's RongIM kit entry point: the members the app calls, on top
// of the RongIMClient messaging client.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();

	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			CONNECTED, CONNECTING, DISCONNECTED
		}
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages of the same batch still follow. */
		void onReceived(RongIMClient.Message message, int left);
	}

	/** The client needs no set-up. */
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
		return INSTANCE;
	}

	public void disconnect(boolean isReceivePush) {
		RongIMClient.getInstance().disconnect();
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return RongIMClient.getInstance().getCurrentConnectionStatus();
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		RongIMClient.getInstance().setKitReceiveMessageListener(listener);
	}

	/** Names and portraits are not shown by this client, so the provider is not consulted. */
	public void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
	}

	public List<RongIMClient.Conversation> getConversationList() {
		return RongIMClient.getInstance().getConversationList();
	}

	public boolean setConversationToTop(RongIMClient.ConversationType type, String targetId, boolean isTop) {
		return RongIMClient.getInstance().setConversationToTop(type, targetId, isTop);
	}

	public boolean removeConversation(Context context, RongIMClient.ConversationType type, String targetId) {
		return RongIMClient.getInstance().removeConversation(type, targetId);
	}
}
