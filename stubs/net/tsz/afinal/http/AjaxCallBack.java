// Replacement for afinal's AjaxCallBack: the callbacks FinalHttp delivers on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called with the response body. */
	public void onSuccess(T t) {
	}

	/** Called when the request failed; errorNo is the HTTP status, or 0 when no response came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
