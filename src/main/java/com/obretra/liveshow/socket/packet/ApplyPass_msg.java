/*
 * Parsed form of an INFO broadcast with command ACCEPT_MEMBER_REQUEST; info holds the accepted
 * request.
 */
package com.obretra.liveshow.socket.packet;

import com.obretra.liveshow.bean.ApplyItem;

public class ApplyPass_msg extends Msg {
    private ApplyItem info;

    public ApplyItem getInfo() {
        return info;
    }

    public void setInfo(ApplyItem info) {
        this.info = info;
    }

}
