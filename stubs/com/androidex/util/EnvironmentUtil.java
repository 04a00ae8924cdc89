// Replacement for the androidex EnvironmentUtil: external storage state.
package com.androidex.util;

import android.os.Environment;

public class EnvironmentUtil {

	/** True when external storage is mounted read-write. */
	public static boolean sdcardIsEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
