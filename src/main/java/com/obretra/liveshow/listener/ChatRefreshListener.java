package com.obretra.liveshow.listener;

import com.obretra.liveshow.socket.packet.Msg;

public interface ChatRefreshListener {
	
	/**
	 * Reports a state change; has tells the listener whether to add or remove.
	 */
	public void onUpdateState(int itemType,int seq,boolean has);

	/**
	 * Delivers one new chat message to refresh the view.
	 */
	public void onRefreshData(Msg instantMessage);
	
}
