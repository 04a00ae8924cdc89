/*
 * Wraps a list of Gift as the info payload; getInfo returns the stored list itself.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.Gift;

import java.util.List;

/**
 * 
 * 加载商城礼物列表
 * 
 */
public class ShopGiftsListResult extends BaseResult {

	private List<Gift> info;

	public void setInfo(List<Gift> info) {
		this.info = info;
	}

	public List<Gift> getInfo() {
		return info;
	}
	
}
