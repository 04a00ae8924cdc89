package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

/**
 * The anchor rejects a guest request. The caller sets seq to the same user id, which routes the
 * reply.
 */
public class ApplyReject_cmd extends Cmd {
    private int user_id;

    public ApplyReject_cmd(int user_id) {
        this.command = "REJECT_MEMBER_REQUEST";
        this.user_id = user_id;
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
