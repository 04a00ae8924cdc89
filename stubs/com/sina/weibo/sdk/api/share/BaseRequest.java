// Stand-in for the Sina Weibo SDK's BaseRequest: a request sent to the Weibo share service.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
