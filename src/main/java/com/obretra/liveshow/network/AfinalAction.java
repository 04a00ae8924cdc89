/*
 * Transport contract for sending GET or POST requests with parameters to a callback, and for
 * adding request headers.
 */
package com.obretra.liveshow.network;

import net.tsz.afinal.http.AjaxParams;

public interface AfinalAction {

	public void doHttpGet(String url, AjaxParams ajaxParams, MAjaxCallBack callBack);
	
	public void doHttpPost(String url, AjaxParams ajaxParams, MAjaxCallBack callBack);
	
	public void addHeader(String header, String value);
	
}
