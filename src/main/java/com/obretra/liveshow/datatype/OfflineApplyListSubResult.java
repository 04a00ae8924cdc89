/*
 * Carries a list of ApplyItem together with an Info object holding a has_data flag and an int
 * request_id. It does not extend BaseResult; OfflineApplyListResult holds one as its info field.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.ApplyItem;

import java.util.List;

public class OfflineApplyListSubResult {	
    private List<ApplyItem> list;
    private Info info;

    public List<ApplyItem> getList() {
        return list;
    }


    public void setList(List<ApplyItem> list) {
        this.list = list;
    }
    
    public Info getInfo() {
        return info;
    }


    public void setInfo(Info info) {
        this.info = info;
    }


    /**
     * As a non-static inner class, a new Info needs an enclosing OfflineApplyListSubResult,
     * written outer.new Info(); has_data starts false and request_id starts 0.
     */
    public class Info {
    	private boolean has_data;
        private int request_id;


        public boolean isHas_data() {
            return has_data;
        }


        public void setHas_data(boolean has_data) {
            this.has_data = has_data;
        }

        public int getRequest_id() {
            return request_id;
        }


        public void setRequest_id(int request_id) {
            this.request_id = request_id;
        }

    }


}
