/*
 * Request parameters that also carry a URL, built as the host plus the protocol's action, with the
 * host defaulting to IntentAddress.API_PATH.
 */
package com.obretra.liveshow.network;

import com.obretra.liveshow.util.IntentAddress;

import net.tsz.afinal.http.AjaxParams;

public class MAjaxParams extends AjaxParams {
	
	private String url;
	
	/**
	 * Leaves url null, so callers must supply the address themselves.
	 */
	public MAjaxParams() {
		super();
	}
	
	public MAjaxParams(Protocol protocol) {
		this(IntentAddress.API_PATH, protocol);
	}
	
	public MAjaxParams(String host,Protocol protocol) {
		super();
		if (protocol != null) {
			url = host + protocol.getAction();
		}
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
