/*
 * Carries the data for entering a room (pull path, key, channel, chat_socket and ws_socket), and
 * getIp and getPort split chat_socket with the same code as CreateRoomItem.
 */
package com.obretra.liveshow.bean;

/**
 * 进入房间返回类
 */
public class EnterRoomItem {

    private String pull_path;
    private String key;
    private String channel; //频道号
    private String chat_socket; //聊天服务器地址，格式 ip:port
    /**
     * ws_socket is stored as given; unlike chat_socket, no host or port is parsed from it.
     */
    private String ws_socket;

    public String getPull_path() {
        return pull_path;
    }

    public void setPull_path(String pull_path) {
        this.pull_path = pull_path;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChat_socket() {
        return chat_socket;
    }

    public void setChat_socket(String chat_socket) {
        this.chat_socket = chat_socket;
    }

    public void setWs_socket(String ws_socket) {
        this.ws_socket = ws_socket;
    }

    public String getWs_socket() {
		return ws_socket;
	}
    
    /**
     * Splitting ":9000" gives an empty string as the host; a null chat_socket throws
     * NullPointerException.
     */
    public String getIp(){
		String[] splits=this.chat_socket.split(":");
		return (splits!=null&&splits.length>0)?splits[0]:null;
    }
    
    /**
     * With "a:1:2" only the second piece is parsed, giving 1; a missing port piece yields 0 rather
     * than an error.
     */
    public int getPort(){
    	String[] splits=this.chat_socket.split(":");
		return (splits!=null&&splits.length>1)?Integer.parseInt(splits[1]):0;
    }
}
