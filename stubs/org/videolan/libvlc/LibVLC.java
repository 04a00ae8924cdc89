// Stand-in for libVLC's LibVLC (a video player): playMRL records the stream URL and reports
// playing through EventHandler; stop reports stopped. No video is decoded.
package org.videolan.libvlc;

import android.os.Bundle;
import android.view.Surface;

public class LibVLC {

	private String mrl;
	private boolean playing;

	public void eventVideoPlayerActivityCreated(boolean created) {
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
	}

	public void detachSurface() {
	}

	public void playMRL(String mrl) {
		this.mrl = mrl;
		playing = true;
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
	}

	public void stop() {
		if (playing) {
			playing = false;
			EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
		}
	}

	public void destroy() {
		stop();
	}

	/** The URL last passed to playMRL. */
	public String getMrl() {
		return mrl;
	}
}
