/*
 * Contract for parsing command text received from the socket and passing the results to a
 * MsgHandler.
 */
package com.obretra.liveshow.socket;

public interface SocketUnpacker {

    /**
     * 解析从socket收到的json命令.
     */
    public void unpack(String commands);

    /**
     * 设置命令消息处理器.
     */
    public void setHandler(MsgHandler handler);
}
