package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.User;

/**
 * Result whose payload is one User.
 */
public class UserInfoResult extends BaseResult {
	private User info;

	public User getInfo() {
		return info;
	}
}
