// Stand-in for the Sina Weibo SDK's BaseResponse: the result of a share (errCode 0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
