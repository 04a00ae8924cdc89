// Stand-in for the WeChat open SDK: the app handle that ShareToWeixinAction registers and sends through.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
