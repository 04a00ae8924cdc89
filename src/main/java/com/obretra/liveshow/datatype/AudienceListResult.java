/*
 * Wraps a list of Audience as the info payload; getInfo returns the stored list itself.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.Audience;

import java.util.List;

/*
 * 获取主播房间观众列表
 */
public class AudienceListResult extends BaseResult {
	
	private List<Audience> info;

	public List<Audience> getInfo() {
		return info;
	}

	public void setInfo(List<Audience> info) {
		this.info = info;
	}
	
}
