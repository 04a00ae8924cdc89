/*
 * Wraps one EnterRoomItem as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.EnterRoomItem;

/*
* 进入房间
*/
public class EnterRoomResult extends BaseResult {

	private EnterRoomItem info;


	public EnterRoomItem getInfo() {
		return info;
	}


	public void setInfo(EnterRoomItem info) {
		this.info = info;
	}

	
}
