/*
 * Parsed INFO broadcast with command GIFT; match fills info from its JSON.
 */
package com.obretra.liveshow.socket.packet;

/**
 * 用户发送礼物,服务器向所有用户发送的广播命令.
 */
public class Gift_msg extends Msg{
    private GiftMsg info;

    public void setInfo(GiftMsg info) {
        this.info = info;
    }

    public GiftMsg getInfo() {
        return info;
    }
}
