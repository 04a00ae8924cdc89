/*
 * Parsed RESULT reply whose seq is 101 or 102 in MsgFactory.match; info holds the balance.
 */
package com.obretra.liveshow.socket.packet;

/**
 * 送礼物命令的响应,包含余额
 */
public class Gift_result extends Msg {
    private Gold info;

    public Gold getInfo() {
        return info;
    }

    public void setInfo(Gold info) {
        this.info = info;
    }

    /**
     * Inner class; Gson fills balance_coin from the field of the same name inside the info object.
     */
    public class Gold{
        private int balance_coin;

        public int getBalance_coin() {
            return balance_coin;
        }

        public void setBalance_coin(int balance_coin) {
            this.balance_coin = balance_coin;
        }
    }
}
