// Stand-in for the VLC app's VLCInstance helper: the one LibVLC player of the process.
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {

	private static LibVLC instance;

	public static synchronized LibVLC getLibVlcInstance(Context context) throws LibVlcException {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}
}
