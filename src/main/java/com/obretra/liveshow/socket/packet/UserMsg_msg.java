/*
 * Parsed INFO broadcast with command CHAT; match fills info from its JSON.
 */
package com.obretra.liveshow.socket.packet;

/**
 * 群广播聊天消息命令类.
 */
public class UserMsg_msg extends Msg{
    private UserMsg info;

    public UserMsg getInfo() {
        return info;
    }

    public void setInfo(UserMsg info) {
        this.info = info;
    }
}
