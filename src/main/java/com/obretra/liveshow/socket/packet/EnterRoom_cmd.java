/*
 * Outgoing ENTER_ROOM command carrying a session id and a room key.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class EnterRoom_cmd extends Cmd {
    private String room_key;
    private String sessionid;

    public EnterRoom_cmd(){
        this.command = "ENTER_ROOM";
    }

    /**
     * A RESULT reply is parsed as EnterRoomCmd_msg only when its seq equals
     * MsgFactory.RESULT_SEQ_ENTERROOMCMD, which is 100.
     */
    public EnterRoom_cmd(int seq, String sessionid, String room_key) {
        this.seq = seq;
        this.sessionid = sessionid;
        this.room_key = room_key;
        this.command = "ENTER_ROOM";
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getRoom_key() {
        return room_key;
    }

    public void setRoom_key(String room_key) {
        this.room_key = room_key;
    }

    /**
     * Returns this command as a CR LF terminated JSON line, not the command code; Gson reads
     * fields, not getters, so the command field in the output is still ENTER_ROOM.
     */
    @Override
    public String getCommand() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
