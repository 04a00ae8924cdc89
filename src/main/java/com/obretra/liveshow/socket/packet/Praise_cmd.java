/*
 * Outgoing USER_UP command for the given user id; toJson writes command and up_user_id as one CR
 * LF terminated JSON line.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class Praise_cmd extends Cmd {
    /** 点赞的用户 */
    private int up_user_id;

    /**
     * match returns a RESULT reply with command USER_UP as the plain Msg, unless its seq is 100 to
     * 103.
     */
    public Praise_cmd(int up_user_id) {
        this.command = "USER_UP";
        this.up_user_id = up_user_id;
    }

    public int getUp_user_id() {
        return up_user_id;
    }

    public void setUp_user_id(int up_user_id) {
        this.up_user_id = up_user_id;
    }

    public String toJson(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
