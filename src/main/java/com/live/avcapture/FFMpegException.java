package com.live.avcapture;

/**
 * Thrown by FFMpeg when its native libraries cannot be loaded.
 */
public class FFMpegException extends Exception {

	public FFMpegException(int code, String message) {
		super(code + ": " + message);
	}
}
