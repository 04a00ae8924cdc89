/*
 * Holds a User in the public field info, which has no accessors.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.User;

/**
 * 登录返回值
 *
 */
public class LoginResult extends BaseResult {
	public User info;
}
