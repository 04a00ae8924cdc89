/*
 * Wraps one OfflineApplyListSubResult as the info payload of a BaseResult subclass, null until
 * set.
 */
package com.obretra.liveshow.datatype;

public class OfflineApplyListResult extends BaseResult {

    private OfflineApplyListSubResult info;


    public OfflineApplyListSubResult getInfo() {
        return info;
    }


    public void setInfo(OfflineApplyListSubResult info) {
        this.info = info;
    }


}
