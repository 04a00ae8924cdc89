/*
 * Wraps one CreateRoomItem as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.CreateRoomItem;

/**
 * 创建房间
 */
public class CreateRoomResult extends BaseResult {
	private CreateRoomItem info;


	public CreateRoomItem getInfo() {
		return info;
	}


	public void setInfo(CreateRoomItem info) {
		this.info = info;
	}


}
