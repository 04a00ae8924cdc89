/*
 * Read-only holder for one gift event: the sender and receiver, each as an id plus a username, the
 * gift code, and how many were sent. The fields have getters but no setters.
 */
package com.obretra.liveshow.socket.packet;

/**
 * Info block of a GIFT broadcast.
 */
public class GiftMsg {
    private int sender_id;
    private String sender_username;
    private int receiver_id;
    private String receiver_username;
    private String gift_code;
    private int gift_count;

    public int getSender_id() {
        return sender_id;
    }

    public String getSender_username() {
        return sender_username;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_username() {
        return receiver_username;
    }

    public String getGift_code() {
        return gift_code;
    }

    public int getGift_count() {
        return gift_count;
    }
}
