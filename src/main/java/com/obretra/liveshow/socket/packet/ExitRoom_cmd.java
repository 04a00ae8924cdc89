/*
 * Outgoing LEAVE_ROOM command with a seq chosen by the caller.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class ExitRoom_cmd extends Cmd {

    public ExitRoom_cmd(int seq){
        this.seq = seq;
        this.command = "LEAVE_ROOM";
    }

    @Override
    public String getCommand() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }

}
