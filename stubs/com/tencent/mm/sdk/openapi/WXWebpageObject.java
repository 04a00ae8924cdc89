// Stand-in for the WeChat open SDK: the shared web page address.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
