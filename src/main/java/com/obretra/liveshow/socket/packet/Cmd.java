package com.obretra.liveshow.socket.packet;

/**
 * Base of the commands sent to the room socket. Subclasses set command (and seq where the reply
 * is routed by it) and add their own fields; Gson writes all of them as one JSON line.
 */
public class Cmd {
    protected String command;
    protected int seq;

    public String getCommand() {
        return command;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
