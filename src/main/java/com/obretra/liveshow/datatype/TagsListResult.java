/*
 * Wraps a list of Tags as the info payload; getInfo returns the stored list itself.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.Tags;

import java.util.List;

public class TagsListResult extends BaseResult {
	
	private List<Tags> info;

	public List<Tags> getInfo() {
		return info;
	}

	public void setInfo(List<Tags> info) {
		this.info = info;
	}
	
}
