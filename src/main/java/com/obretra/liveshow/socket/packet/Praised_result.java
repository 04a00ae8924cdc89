/*
 * RESULT reply to the HAS_UP query; info.has_up holds the answer.
 */
package com.obretra.liveshow.socket.packet;

public class Praised_result extends Msg {
    private IsPraised info;

    public void setInfo(IsPraised info) {
        this.info = info;
    }

    public IsPraised getInfo() {
        return info;
    }

    /**
     * Inner class that Gson fills from the info object; has_up stays false when that field is
     * absent.
     */
    public class IsPraised{
        private boolean has_up;

        public void setHas_up(boolean has_up) {
            this.has_up = has_up;
        }

        public boolean isHas_up() {
            return has_up;
        }
    }
}
