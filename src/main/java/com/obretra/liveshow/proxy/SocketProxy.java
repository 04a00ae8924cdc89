/*
 * Forwards every SocketAction call to one SocketClient and adds a single entry point, initSocket.
 * initSocket builds the enter-room command, wires a ChatUnpacker to the caller's MsgHandler, and
 * then connects. That order matters: the client's connect opens nothing unless an unpacker has
 * been set first.
 */
package com.obretra.liveshow.proxy;

import android.text.TextUtils;

import com.obretra.liveshow.socket.ChatUnpacker;
import com.obretra.liveshow.socket.MsgHandler;
import com.obretra.liveshow.socket.SocketClient;
import com.obretra.liveshow.socket.SocketUnpacker;
import com.obretra.liveshow.socket.packet.Cmd;
import com.obretra.liveshow.socket.packet.EnterRoom_cmd;
import com.obretra.liveshow.socket.packet.MsgFactory;

public class SocketProxy implements SocketAction {

    /**
     * All calls go to this one client, and the proxy keeps no other state of its own.
     */
    private SocketAction mSocketAction = new SocketClient();

    /**
     * 初始化socket相关参数以及绑定解包处理对象
     *
     * @param sessionid
     * @param key
     * @param ip
     * @param port
     * @param msgHandler
     */
    public void initSocket(String sessionid, String key, String ip, int port, MsgHandler msgHandler) {
        // The command carries the enter-room sequence number, which ChatUnpacker matches on the
        // server's reply to report success or failure.
        EnterRoom_cmd enterRoom_cmd = new EnterRoom_cmd(MsgFactory.RESULT_SEQ_ENTERROOMCMD, sessionid, key);

        ChatUnpacker chatUnpacker = new ChatUnpacker();
        chatUnpacker.setHandler(msgHandler);
        setSocketUnpacker(chatUnpacker);
        connect(ip, port, enterRoom_cmd);
    }

    /**
     * 设置socket解包处理类
     *
     * @param socketUnpacker
     */
    @Override
    public void setSocketUnpacker(SocketUnpacker socketUnpacker) {
        mSocketAction.setSocketUnpacker(socketUnpacker);
    }

    /**
     * 连接socket
     *
     * @param host    主机
     * @param port    端口
     * @param initCmd 初始化命令，用于连接后第一次发送
     */
    @Override
    public void connect(String host, int port, Cmd initCmd) {
        mSocketAction.connect(host, port, initCmd);
    }

    /**
     * 发送socket消息
     *
     * @param content
     */
    @Override
    public void sendMsg(String content) {
        // Null or empty content is dropped here, so the client never starts a write task for it.
        if (!TextUtils.isEmpty(content)) {
            mSocketAction.sendMsg(content);
        }
    }

    /**
     * 关闭socket连接
     */
    @Override
    public void close() {
        mSocketAction.close();
    }

}
