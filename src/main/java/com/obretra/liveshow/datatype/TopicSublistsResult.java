/*
 * Wraps a list of BambuserInfo as the info payload; getInfo returns the stored list itself.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.BambuserInfo;

import java.util.List;

public class TopicSublistsResult extends BaseResult {
	
	private List<BambuserInfo> info;

	public List<BambuserInfo> getInfo() {
		return info;
	}

	public void setInfo(List<BambuserInfo> info) {
		this.info = info;
	}
	
}
