/*
 * Host contract for live room helpers: parent width, room info, timed-gift state, sending messages
 * and requesting a user chat.
 */
package com.obretra.liveshow.handler;

import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.socket.packet.RoomState;

public interface LiveHandler {
    int getParentWidth();

    RoomInfo getRoomInfo();

    RoomState getTimingGift();

    void sendMsg(String msg);

    void requestChatByUser(ChatObject chatObject);
}
