// Stand-in for libVLC's IVideoPlayer: the view a LibVLC player renders into.
package org.videolan.libvlc;

public interface IVideoPlayer {

	void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	void eventHardwareAccelerationError();
}
