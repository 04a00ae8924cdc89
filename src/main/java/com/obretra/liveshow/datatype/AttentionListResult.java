/*
 * Wraps one AttentionListSubResult as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

public class AttentionListResult extends BaseResult {

    private AttentionListSubResult info;


    public AttentionListSubResult getInfo() {
        return info;
    }


    public void setInfo(AttentionListSubResult info) {
        this.info = info;
    }
    
    
}
