/*
 * Read-only holder for a chat line's sender (user_id, username), its addressee (to_user_id,
 * to_user_username) and its channel. The values are exposed through getters only.
 */
package com.obretra.liveshow.socket.packet;

/**
 * Info block of a CHAT broadcast; channel is "public" or "private".
 */
public class UserMsg {
    private int user_id;
    private String username;
    private int to_user_id;
    private String to_user_username;
    private String channel;

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_username() {
        return to_user_username;
    }

    public String getChannel() {
        return channel;
    }
}
