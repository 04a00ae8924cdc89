/*
 * Two instrumentation tests, neither with assertions: one opens a SocketClient connection to a
 * fixed host and port with a null third argument, the other logs a formatted current time.
 */
package com.obretra.liveshow.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.obretra.liveshow.socket.SocketClient;
import com.obretra.liveshow.util.SpriteLiveUtil;

public class SocketTextcast extends AndroidTestCase {

	public void testConnect() {

		SocketClient client = new SocketClient();
		client.connect("203.0.113.10", 43987, null);

	}
	
	
	public void test2(){
		// The current epoch milliseconds go through SpriteLiveUtil.formatDisplayTime, and the
		// result is logged under the tag "ssss".
		String s=SpriteLiveUtil.formatDisplayTime(System.currentTimeMillis());
		Log.i("ssss", "-->"+s);
	}

}
