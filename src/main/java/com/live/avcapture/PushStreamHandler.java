/*
 * Drives a VideoCapture for an Activity: setup runs only while recording is off, and start then
 * launches recording and pushing to an RTMP address.
 */
package com.live.avcapture;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.obretra.liveshow.util.XToast;

/**
 * 视频录制与推流管理类
 */
public class PushStreamHandler {

    private Activity mActivity;         //所依赖的Activity

    private VideoCapture videoCapture;

    public PushStreamHandler(Activity activity) {
        this.mActivity = activity;

        videoCapture = new VideoCapture(activity);
        videoCapture.InitMediaSharePreference();
    }

    /**
     * Prepares the socket, SPS/PPS and video in that order, then marks the capture as initialised
     * but not running.
     */
    public void init() {
        if (!videoCapture.mMediaRecorderRecording) {
            videoCapture.InitLocalSocket();
            videoCapture.getSPSAndPPS();
            videoCapture.initializeVideo();
            videoCapture.setAlreadyInit(true);
            videoCapture.setAlreadyRun(false);
        }
    }

    /**
     * Returns startVideoRecording's result, or 0 when capture is already running or setup throws;
     * a failure also shows a toast.
     */
    public int start(String rtmp_url,boolean isNeedLog) {
        try {
            init();
            if (!videoCapture.isAlreadyRun()) {
                return videoCapture.startVideoRecording(rtmp_url,isNeedLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XToast.makeText(mActivity,"推流启动失败!",Color.WHITE).show();
        }

        return 0;
    }

    public void stop() {
        videoCapture.endVideoRecorder();
    }

    public void release(){
    }

    public void setCamera(Camera camera) {
        videoCapture.setCamera(camera);
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        videoCapture.setSurface(surfaceHolder);
    }

    public boolean isAlreadyInit(){
        return videoCapture!=null?videoCapture.isAlreadyInit():false;
    }
}
