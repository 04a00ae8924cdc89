/*
 * Carries the data returned for a newly created room, and works out the chat server's host and
 * port by splitting chat_socket at each colon on every call, with nothing cached between calls.
 */
package com.obretra.liveshow.bean;

import java.io.Serializable;

public class CreateRoomItem implements Serializable {
	private String chat_socket;//聊天服务器地址，格式 ip:port
	private String key;
	private String push_path;//推流地址
	private String token;//该用户开始播放的凭证
	private String channel; //频道号
	private String icon;//封面

	public String getChat_socket() {
		return chat_socket;
	}

	public void setChat_socket(String chat_socket) {
		this.chat_socket = chat_socket;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPush_path() {
		return push_path;
	}

	public void setPush_path(String push_path) {
		this.push_path = push_path;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	/**
	 * Returns the text before the first colon; a chat_socket with no colon comes back whole, and a
	 * null chat_socket throws NullPointerException.
	 */
	public String getIp(){
			String[] splits=this.chat_socket.split(":");
			return (splits!=null&&splits.length>0)?splits[0]:null;
	}
	
	public int getPort(){
		String[] splits=this.chat_socket.split(":");
		return (splits!=null&&splits.length>1)?Integer.parseInt(splits[1]):0;
	}
}
