package com.obretra.liveshow.socket.packet;

/**
 * Envelope of every line read from the room socket. Subclasses add the typed info block.
 */
public class Msg {
    private String type;
    private String command;
    private String code;
    private int seq;
    private String msg;

    public String getType() {
        return type;
    }

    public String getCommand() {
        return command;
    }

    public String getCode() {
        return code;
    }

    public int getSeq() {
        return seq;
    }

    public String getMsg() {
        return msg;
    }
}
