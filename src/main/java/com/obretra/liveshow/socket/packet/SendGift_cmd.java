/*
 * Outgoing SEND_GIFT command with a receiver, gift code, count and optional message. toJson writes
 * it together with the inherited command and seq as one CR LF terminated JSON line.
 */
package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

public class SendGift_cmd extends Cmd {
    private int receiver_id;
    private String gift_code;
    private int gift_count;
    private String msg;

    /**
     * Leaves receiver_id and gift_count at 0 and gift_code and msg null until the setters fill
     * them.
     */
    public SendGift_cmd() {
        this.command = "SEND_GIFT";
    }

    /**
     * seq decides how the reply is parsed: MsgFactory.match turns a RESULT with seq 101 or 102
     * into Gift_result.
     */
    public SendGift_cmd(int seq, int receiver_id, String gift_code, int gift_count) {
        this.command = "SEND_GIFT";
        this.seq = seq;
        this.receiver_id = receiver_id;
        this.gift_code = gift_code;
        this.gift_count = gift_count;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getGift_code() {
        return gift_code;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    /**
     * Gson leaves null fields out by default, so msg and gift_code appear in the JSON only when
     * they are set.
     */
    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
