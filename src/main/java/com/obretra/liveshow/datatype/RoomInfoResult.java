/*
 * Wraps one RoomInfo as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.RoomInfo;

/**
 * 获取房间信息
 */
public class RoomInfoResult extends BaseResult {
	
	private RoomInfo info;

	
	public RoomInfo getInfo() {
		return info;
	}


	public void setInfo(RoomInfo info) {
		this.info = info;
	}

}
