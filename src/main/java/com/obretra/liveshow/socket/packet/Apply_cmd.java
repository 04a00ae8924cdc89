/*
 * Outgoing MEMBER_REQUEST command; toJson gives one CR LF terminated JSON line built from the
 * inherited fields.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class Apply_cmd extends Cmd {

    public Apply_cmd() {
        command = "MEMBER_REQUEST";
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }

}
