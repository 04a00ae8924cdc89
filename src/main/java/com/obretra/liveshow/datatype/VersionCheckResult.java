/*
 * Wraps one VersionItem as the info payload of a BaseResult subclass, null until set.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.VersionItem;

/**
 * 版本更新
 */
public class VersionCheckResult extends BaseResult {
	
	private VersionItem info;

	public void setInfo(VersionItem info) {
		this.info = info;
	}

	public VersionItem getInfo() {
		return info;
	}

}
