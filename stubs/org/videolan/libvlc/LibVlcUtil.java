// Stand-in for libVLC's LibVlcUtil: platform version checks.
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
