// Stand-in for the Umeng analytics SDK's MobclickAgent: analytics are not collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onKillProcess(Context context) {
	}
}
