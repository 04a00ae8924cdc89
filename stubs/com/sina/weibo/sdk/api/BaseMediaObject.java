// Stand-in for the Sina Weibo SDK's BaseMediaObject: common part of the objects a share carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

	public String actionUrl;
}
