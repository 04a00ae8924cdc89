package com.obretra.liveshow.listener;

import com.obretra.liveshow.socket.packet.Msg;

public interface ChatRefreshListener {
	
	/**
	 * Reports a state change; add tells the listener whether to add or remove.
	 */
	public void onUpdateState(int instantMsgType,int appointmentMixResult,boolean add);

	/**
	 * Delivers one new chat message to refresh the view.
	 */
	public void onRefreshData(Msg instantMessage);
	
}
