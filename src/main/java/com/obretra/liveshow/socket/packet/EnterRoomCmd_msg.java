/*
 * Reply that MsgFactory.match builds for a RESULT message with seq 100; info holds the room state.
 */
package com.obretra.liveshow.socket.packet;

public class EnterRoomCmd_msg extends Msg {
    private RoomState info;

    public RoomState getInfo() {
        return info;
    }

    public void setInfo(RoomState info) {
        this.info = info;
    }
}
