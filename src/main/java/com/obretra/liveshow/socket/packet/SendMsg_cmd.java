package com.obretra.liveshow.socket.packet;

import com.google.gson.Gson;

/**
 * Chat line sent by a viewer; the server relays it to the room as a CHAT broadcast.
 */
public class SendMsg_cmd extends Cmd {
    private String msg;
    /** public:公聊 private:私聊 */
    private String channel;

    public SendMsg_cmd() {
        this.command = "CHAT";
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the full JSON line ending in "\r\n", not only CHAT.
     */
    @Override
    public String getCommand() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json + "\r\n";
    }
}
