package com.live.avcapture;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Records the camera as H.264 into a local socket pair, reads the stream back one NAL unit at a
 * time and forwards each unit to FFMpeg as type 1. The mic sound goes out through AudioCapture.
 * SPS and PPS come from a short test recording and are kept in the preferences.
 */
public class VideoCapture {

    private static final String TAG = "VideoCapture";
    private static final int BUFFER_SIZE = 500000;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int FRAME_RATE = 15;
    private static final int BIT_RATE = 500000;
    private static final int CONNECT_TIMEOUT = 5000;

    private Activity mActivity;
    private SharedPreferences mPreferences;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private MediaRecorder mMediaRecorder;
    private LocalSocket sender, receiver;
    private LocalServerSocket lss;
    private FFMpeg ffmpeg;
    private AudioCapture audioCapture;
    private Thread videoThread;
    private byte[] sps, pps;
    private boolean alreadyInit = false;
    private boolean alreadyRun = false;
    private boolean isNeedLog = false;
    public boolean mMediaRecorderRecording = false;

    public VideoCapture(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Reads the SPS and PPS kept by an earlier getSPSAndPPS, if any.
     */
    public void InitMediaSharePreference() {
        mPreferences = mActivity.getSharedPreferences("media", Context.MODE_PRIVATE);
        String spsValue = mPreferences.getString("sps", null);
        String ppsValue = mPreferences.getString("pps", null);
        if (spsValue != null && ppsValue != null) {
            sps = Base64.decode(spsValue, Base64.NO_WRAP);
            pps = Base64.decode(ppsValue, Base64.NO_WRAP);
        }
    }

    /**
     * Connects the local socket pair "Video" that carries the recorder output. A pair left from an
     * earlier run is closed first.
     */
    public void InitLocalSocket() {
        closeLocalSocket();
        receiver = new LocalSocket();
        try {
            lss = new LocalServerSocket("Video");
            receiver.connect(new LocalSocketAddress("Video"));
            receiver.setReceiveBufferSize(BUFFER_SIZE);
            receiver.setSendBufferSize(BUFFER_SIZE);
            sender = lss.accept();
            sender.setReceiveBufferSize(BUFFER_SIZE);
            sender.setSendBufferSize(BUFFER_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder writes SPS and PPS only into the avcC box at the end of a finished file, so a
     * one second test file is recorded and read once; later runs use the kept values.
     */
    public void getSPSAndPPS() {
        if (sps != null && pps != null) {
            return;
        }
        File file = new File(mActivity.getCacheDir(), "sps_pps.3gp");
        MediaRecorder recorder = createRecorder();
        recorder.setOutputFile(file.getPath());
        try {
            recorder.prepare();
            recorder.start();
            Thread.sleep(1000);
            recorder.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            recorder.release();
            mCamera.lock();
        }
        try {
            readAvcC(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.delete();
    }

    /**
     * avcC: version, profile, compatibility, level, NAL length size, SPS count, then a 2-byte
     * length and the SPS, then the PPS count, a 2-byte length and the PPS.
     */
    private void readAvcC(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        for (int i = 0; i + 8 < data.length; i++) {
            if (data[i] == 'a' && data[i + 1] == 'v' && data[i + 2] == 'c' && data[i + 3] == 'C') {
                int p = i + 10;
                int spsLength = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
                sps = new byte[spsLength];
                System.arraycopy(data, p + 2, sps, 0, spsLength);
                p += 2 + spsLength + 1;
                int ppsLength = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
                pps = new byte[ppsLength];
                System.arraycopy(data, p + 2, pps, 0, ppsLength);
                mPreferences.edit()
                        .putString("sps", Base64.encodeToString(sps, Base64.NO_WRAP))
                        .putString("pps", Base64.encodeToString(pps, Base64.NO_WRAP))
                        .commit();
                return;
            }
        }
    }

    private MediaRecorder createRecorder() {
        MediaRecorder recorder = new MediaRecorder();
        mCamera.unlock();
        recorder.setCamera(mCamera);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setVideoFrameRate(FRAME_RATE);
        recorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        recorder.setVideoEncodingBitRate(BIT_RATE);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        return recorder;
    }

    /**
     * Prepares the recorder that writes into the socket pair.
     */
    public void initializeVideo() {
        mMediaRecorder = createRecorder();
        mMediaRecorder.setOutputFile(sender.getFileDescriptor());
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to rtmpUrl, sends SPS and PPS, then starts the video and the audio push. Returns
     * the connect result when it fails (below 0), otherwise 1.
     */
    public int startVideoRecording(String rtmpUrl, boolean log) throws FFMpegException {
        isNeedLog = log;
        ffmpeg = new FFMpeg();
        int ret = ffmpeg.native_av_connect_rtmp(rtmpUrl, CONNECT_TIMEOUT);
        if (ret < 0) {
            Log.e(TAG, "rtmp connect failed: " + ret);
            endVideoRecorder();
            return ret;
        }
        if (sps != null && pps != null) {
            ffmpeg.native_av_send_video_sps_pps(sps, sps.length, pps, pps.length);
        }
        mMediaRecorder.start();
        mMediaRecorderRecording = true;
        setAlreadyRun(true);
        videoThread = new Thread(new VideoDataThread());
        videoThread.start();

        audioCapture = new AudioCapture(ffmpeg);
        ffmpeg.nativeSendData(null, 0, 2);
        audioCapture.startAacAudioRun();
        return 1;
    }

    /**
     * Stops the recorder, the audio and the reading thread, then closes the RTMP connection. Safe
     * to call when nothing was started.
     */
    public void endVideoRecorder() {
        mMediaRecorderRecording = false;
        if (audioCapture != null) {
            audioCapture.stopPlayingAudio();
            audioCapture = null;
        }
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        closeLocalSocket();
        if (videoThread != null) {
            try {
                videoThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoThread = null;
        }
        if (ffmpeg != null) {
            synchronized (ffmpeg) {
                ffmpeg.native_av_disconnect_rtmp();
            }
            ffmpeg = null;
        }
        setAlreadyRun(false);
        setAlreadyInit(false);
    }

    private void closeLocalSocket() {
        try {
            if (sender != null) {
                sender.close();
            }
            if (receiver != null) {
                receiver.close();
            }
            if (lss != null) {
                lss.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sender = null;
        receiver = null;
        lss = null;
    }

    private class VideoDataThread implements Runnable {

        @Override
        public void run() {
            FFMpeg out = ffmpeg;
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                DataInputStream videoInput = new DataInputStream(receiver.getInputStream());
                // The 3GP header comes first. The samples follow the "mdat" box type.
                int window = 0;
                while (window != 0x6D646174) {
                    window = (window << 8) | videoInput.readUnsignedByte();
                }
                // Each sample is a NAL unit behind a 4-byte length, which is replaced by the
                // start code 00 00 00 01 before sending.
                while (mMediaRecorderRecording) {
                    int length = videoInput.readInt();
                    if (length <= 0 || length > BUFFER_SIZE - 4) {
                        continue;
                    }
                    videoInput.readFully(buffer, 4, length);
                    buffer[0] = 0;
                    buffer[1] = 0;
                    buffer[2] = 0;
                    buffer[3] = 1;
                    if (isNeedLog) {
                        Log.i("video length", "video length = " + length);
                    }
                    out.nativeSendData(buffer, length + 4, 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAlreadyInit() {
        return alreadyInit;
    }

    public void setAlreadyInit(boolean alreadyInit) {
        this.alreadyInit = alreadyInit;
    }

    public boolean isAlreadyRun() {
        return alreadyRun;
    }

    public void setAlreadyRun(boolean alreadyRun) {
        this.alreadyRun = alreadyRun;
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    public void setSurface(SurfaceHolder surfaceHolder) {
        this.mSurfaceHolder = surfaceHolder;
    }
}
