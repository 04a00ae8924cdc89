// Stand-in for the Tencent QQ open SDK's UiError: what went wrong in a sign-in or share.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
	public String errorDetail;

	public UiError(String errorMessage, String errorDetail) {
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
