package com.obretra.liveshow.handler;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obretra.liveshow.R;

public class OggRingHandler {
    private SoundPool soundPool;
    private Context mContext;
    private int mSampleId = 0;

    public OggRingHandler(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Plays one stream at a time, on the music volume stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the load succeeded; the sound plays once at 0.8 volume and normal
                // rate.
                if (status == 0) {
                    soundPool.play(sampleId, 0.8f, 0.8f, 0, 0, 1);
                }
            }
        });
    }

    /**
     * Loads the sound on the first call, and the load listener plays it; later calls play the
     * loaded sound. After release() the pool is rebuilt.
     */
    public void play() {
        if (soundPool == null) init();
        if (mSampleId != 0) {
            soundPool.play(mSampleId, 0.8f, 0.8f, 0, 0, 1);
        } else {
            mSampleId = soundPool.load(mContext, R.raw.ms, 1);
        }
    }

    public void release() {
        soundPool.release();
        soundPool = null;
        mSampleId = 0;
    }
}
