/*
 * Room state returned for ENTER_ROOM and held in EnterRoomCmd_msg.info. Gson fills it from JSON
 * keys that match these field names, and fields missing from the JSON keep their Java defaults.
 */
package com.obretra.liveshow.socket.packet;

public class RoomState {
    /**
     * Gift_result.Gold has a field with the same name, filled from gift replies.
     */
    private int balance_coin = 0;
    private boolean has_up = false;
    private boolean has_request = false;
    private boolean is_member = false;
    private int daily_free_gift_count = 0;
    /**
     * Has no initializer, so it is 0 when absent, the same as the fields that are set to 0.
     */
    private int daily_free_gift_keep_alive_count;
    /**
     * Null when the reply leaves it out.
     */
    private String daily_free_gift_code;

    public int getDaily_free_gift_count() {
        return daily_free_gift_count;
    }

    public void setDaily_free_gift_count(int daily_free_gift_count) {
        this.daily_free_gift_count = daily_free_gift_count;
    }

    public int getDaily_free_gift_keep_alive_count() {
        return daily_free_gift_keep_alive_count;
    }

    public void setDaily_free_gift_keep_alive_count(int daily_free_gift_keep_alive_count) {
        this.daily_free_gift_keep_alive_count = daily_free_gift_keep_alive_count;
    }

    public String getDaily_free_gift_code() {
        return daily_free_gift_code;
    }

    public void setDaily_free_gift_code(String daily_free_gift_code) {
        this.daily_free_gift_code = daily_free_gift_code;
    }

    public int getBalance_coin() {
        return balance_coin;
    }

    public void setBalance_coin(int balance_coin) {
        this.balance_coin = balance_coin;
    }

    public boolean isHas_up() {
        return has_up;
    }

    public void setHas_up(boolean has_up) {
        this.has_up = has_up;
    }

    public boolean isHas_request() {
        return has_request;
    }

    public void setHas_request(boolean has_request) {
        this.has_request = has_request;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

}
