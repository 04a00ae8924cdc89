/*
 * Wraps one AppointmentInfo as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.AppointmentInfo;

/**
 * 获取主播账单信息
 */
public class BillListResult extends BaseResult {
	private AppointmentInfo info;

	public void setInfo(AppointmentInfo info) {
		this.info = info;
	}

	public AppointmentInfo getInfo() {
		return info;
	}
	
}
