/*
 * Callbacks that the preparation steps call on their host. They report each finished step (tags,
 * picture path, preview, countdown) and ask for the camera frame, preview size and orientation.
 * Back navigation also goes through it.
 */
package com.obretra.liveshow.ac.anchor;

import android.hardware.Camera;
import android.support.v4.app.Fragment;

import com.obretra.liveshow.bean.CreateLiveParams;

public interface PrepareSucessCallBack {
	public void tagsSucess(CreateLiveParams params);

	public void pictureSucess(String path);

	public void previewSucess();

	public void cancelCountdown();

	public void countdownSucess(Fragment f);

	public byte[] getCurrentFrame();

	public Camera.Size getPreviewSize();

	public void backPress();
	public void cameraOri(int curOri);
	public int  getCameraOri();

}
