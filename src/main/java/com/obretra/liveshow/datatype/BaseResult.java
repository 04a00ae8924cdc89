package com.obretra.liveshow.datatype;

/**
 * Common server reply envelope: code ("OK" on success) and msg. Subclasses add their info.
 */
public class BaseResult {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
