package com.obretra.liveshow.proxy;

import com.obretra.liveshow.socket.SocketUnpacker;
import com.obretra.liveshow.socket.packet.Cmd;

/**
 * Contract for SocketClient and SocketProxy. Call setSocketUnpacker before connect, because
 * SocketClient will not connect without an unpacker.
 */
public interface SocketAction {
    /**
     * 设置socket解包处理类
     *
     * @param socketUnpacker
     */
    void setSocketUnpacker(SocketUnpacker socketUnpacker);

    /**
     * 连接socket
     *
     * @param host    主机
     * @param port    端口
     * @param initCmd 初始化命令，用于连接后第一次发送
     */
    void connect(String host, int port, Cmd initCmd);

    /**
     * 发送socket消息
     *
     * @param content
     */
    void sendMsg(String content);

    /**
     * 关闭socket连接
     */
    void close();
	
}
