/*
 * Outgoing HAS_UP query for up_user_id; it has the same fields as Praise_cmd but a different
 * command code.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class Praised_cmd extends Cmd {
    /** 点赞的用户 */
    private int up_user_id;

    /**
     * match parses a RESULT reply with command HAS_UP as Praised_result, provided its seq is not
     * 100 to 103.
     */
    public Praised_cmd(int up_user_id) {
        this.command = "HAS_UP";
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
