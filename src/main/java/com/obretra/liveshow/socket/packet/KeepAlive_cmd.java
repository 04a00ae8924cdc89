/*
 * Outgoing KEEP_ALIVE command with no fields of its own.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class KeepAlive_cmd extends Cmd {

    public KeepAlive_cmd(){
        this.command = "KEEP_ALIVE";
    }

    @Override
    public String getCommand() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
