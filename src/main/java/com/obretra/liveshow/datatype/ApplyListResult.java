/*
 * Wraps a list of ApplyItem as the info payload; getInfo returns the stored list reference itself.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.ApplyItem;

import java.util.List;

public class ApplyListResult extends BaseResult {	
    private List<ApplyItem> info;


    public void setInfo(List<ApplyItem> info) {
        this.info = info;
    }


    public List<ApplyItem> getInfo() {
        return info;
    }


}
