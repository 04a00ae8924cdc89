/*
 * Records microphone audio as AAC in ADTS framing through MediaRecorder and forwards each frame to
 * the FFMpeg sender. startAacAudioRun toggles between start and stop. On start it builds a local
 * socket pair, points the recorder's output at the write end and launches a reader thread on the
 * read end. The reader resynchronises on each ADTS header, reads the frame length from it and
 * passes the whole frame, header included, to nativeSendData. The volatile bAudioPlaying flag is
 * shared by the caller and the reader; clearing it makes the reader stop and release the recorder
 * and close the sockets after its current frame.
 */
package com.live.avcapture;

import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class AudioCapture {

    /**
     * The ADTS frame length is a 13-bit field, at most 8191 bytes, so one frame always fits in
     * this buffer, which the reader reuses for every frame.
     */
    private static final int AUDIO_BUFFER_SIZE = 15000;
    private byte audioBuffer[] = new byte[AUDIO_BUFFER_SIZE];
    private final static int rtphl = 0;
    private MediaRecorder mediaRecorder;
    private LocalSocket sender, receiver;
    private LocalServerSocket lss;
    /**
     * Written by the calling thread and polled by the reader thread, hence volatile; it also holds
     * the toggle state for startAacAudioRun.
     */
    private volatile boolean bAudioPlaying = false;
    private final int[] mAudioRecordLock = new int[0];

    //开启线程读取音频
    private Thread audioThread;
    /**
     * Buffer size requested for both directions on both ends of the socket pair.
     */
    private static final int BUFFER_SIZE = 500000;
    private FFMpeg ffmpeg = null;

    public AudioCapture( FFMpeg ffmpeg ){
        this.ffmpeg = ffmpeg;
    }

    /**
     * Each call toggles between starting and stopping. Starting opens the socket pair named
     * "Audio".
     */
    public void startAacAudioRun() {
        if (!bAudioPlaying) {
            // A fresh socket pair is made on every start; the reader thread closes the pair when
            // it ends.
            initLocalSocket();
            // Set before the reading thread starts, which runs only while it is set.
            bAudioPlaying = true;
            startPlayingAudio();
        } else {
            // This only clears the flag; the reader thread shuts the recorder down the next time
            // it checks it.
            stopPlayingAudio();
            bAudioPlaying = false;
        }
    }

    /**
     * Connects the local socket pair that carries the recorder output.
     */
    private void initLocalSocket() {
        receiver = new LocalSocket();
        try {
            // The server socket binds the abstract name "Audio", the receiver connects to it, and
            // accept returns the peer, which becomes the sender end that the recorder writes to.
            lss = new LocalServerSocket("Audio");
            receiver.connect(new LocalSocketAddress("Audio"));
            receiver.setReceiveBufferSize(BUFFER_SIZE);
            receiver.setSendBufferSize(BUFFER_SIZE);
            sender = lss.accept();
            sender.setReceiveBufferSize(BUFFER_SIZE);
            sender.setSendBufferSize(BUFFER_SIZE);
        } catch (IOException e) {
            // If this fails before accept, sender is not replaced, and startPlayingAudio bails out
            // when it is null.
            e.printStackTrace();
        }

    }

    private void startPlayingAudio() {
        // Without the socket pair there is nowhere to record to.
        if (sender == null) {
            return;
        }
        mediaRecorder = new MediaRecorder();
        // Mono AAC at 32000 Hz in ADTS framing, so each frame carries its own header and length,
        // which the reader relies on to split the byte stream.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	// The output format must be set before the encoder
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(32000);
        // Output goes to the sender socket's descriptor instead of a file, so the encoded bytes
        // arrive on receiver.
        mediaRecorder.setOutputFile(sender.getFileDescriptor());
       try {
            // If prepare fails, no thread is started, yet bAudioPlaying stays set, so the next
            // startAacAudioRun call takes the stop branch.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaRecorder.start();
	// start the thread , we will get data from buffer then to send to stream.
        startAudioThread();
    }

    private void startAudioThread() {
        audioThread = new Thread(new AudioDataThread());
        audioThread.start();
    }


    /**
     * Does nothing if no reader was ever started; otherwise the reader finishes its current frame,
     * then stops and releases the recorder.
     */
    private void stopAudioThread() {
        if (audioThread != null) {
            bAudioPlaying = false;
        }
    }

    public void stopPlayingAudio() {
        stopAudioThread();
    }

    /**
     * Runs on its own thread and owns teardown: stopping and releasing the recorder and closing
     * every socket happen here, not in the stop methods.
     */
    private class AudioDataThread implements Runnable {


        @Override
        public void run() {
            final String TESTFILE = Environment.getExternalStorageDirectory().getPath() +
                    "/audio-test.adts";
            DataInputStream audioInput = null;
            try {
                audioInput = new DataInputStream(receiver.getInputStream());
                File audioFile = new File( TESTFILE );
                if( audioFile.exists()){
                    audioFile.delete();
                }
                audioFile.createNewFile();
                // Checked once per frame, so a stop takes effect only after the current frame has
                // been read, which blocks until the recorder produces it.
                while (bAudioPlaying) {
                    //find the ADTS sync word
                    while (true) {
                        // Skips bytes until 0xFF, then accepts only if the next byte has its top
                        // four bits set, completing the 12-bit 0xFFF sync word; otherwise it
                        // searches again.
                        while( (( audioInput.read( ) & 0xFF ) != 0xff )  ) {}
                        audioBuffer[1] = (byte)audioInput.read();
                        if( ( audioBuffer[1]&0xF0) == 0xF0 ) break;
                    }
                    // The search consumed the first sync byte, so it is put back here to keep the
                    // frame whole for the sender.
                    audioBuffer[0] = (byte) 0xff;
                    // rest of the 7-byte ADTS header; the 13-bit frame length spans bytes 3 to 5
                    audioInput.readFully( audioBuffer, 2, 5 );
                    // The length includes the 7-byte header: the two low bits of byte 3, all of
                    // byte 4 and the top three bits of byte 5. Example: 0x01, 0x20, 0x60 give 2048
                    // + 256 + 3 = 2307.
                    int bytes = ((audioBuffer[3] & 0x03) << 11 | ((audioBuffer[4] & 0xFF) << 3 | ((audioBuffer[5] & 0xFF) >> 5)));
                    //read the rest of the frame
                    audioInput.readFully( audioBuffer, 7, bytes - 7 );
                    // Type 0 selects the audio branch of nativeSendData, which hands the frame,
                    // header included, to native_av_send_rtmp_audio.
                    Log.i("audio length", "audio length = " + bytes);
                    //send to ffmpeg
                    ffmpeg.nativeSendData(audioBuffer, bytes, 0);

                    try {
                        // During this 20 ms pause the recorder's output accumulates in the socket
                        // buffer.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after the flag is cleared; audioThread is reset so that a later
                // start creates a new recorder and thread.
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    audioThread = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }  finally {
                // Closes both socket ends and the server socket whether the loop ended normally or
                // through an I/O error.
                try {
                    audioInput.close();
                    receiver.close();
                    sender.close();
                    lss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Returns packetLength + 7 bytes whose first seven hold an ADTS header for AAC LC, 44.1 kHz,
     * mono; the payload part is left zeroed for the caller.
     */
    byte[] adtsDataForPacketLength(int packetLength) {
            int profile = 2;  // 2 for AAC LC
            int freqIdx = 4;  // 4 for 44.1 KHz
            int chanCfg = 1;  // MPEG-4 Audio Channel Configuration. 1 Channel front-center   - 1.  2 Channel front-left, front-right   - 2.
            int fullLength = 7 + packetLength;
            byte[] packet = new byte[7];
            // fill in ADTS data
            packet[0] = (byte) 0xFF;
            packet[1] = (byte) 0xF9;
            // Profile 2 is stored as 1 in the top two bits and the frequency index in the next
            // four, so these values give 64 + 16 + 0 = 0x50.
            packet[2] = (byte) ((((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2))&0xff);
            // The 13-bit full length spans bytes 3 to 5. Example: packetLength 100 gives
            // fullLength 107, so byte 3 is 0x40, byte 4 is 107 >> 3 = 13 and byte 5 is (3 << 5) +
            // 0x1F = 0x7F.
            packet[3] = (byte) ((((chanCfg & 3) << 6) + (fullLength >> 11))&0xff);
            packet[4] = (byte) (((fullLength & 0x7FF) >> 3)&0xff);
            packet[5] = (byte) ((((fullLength & 7) << 5) + 0x1F)&0xff);
            packet[6] = (byte) 0xFC;

            byte []data = new byte[packetLength+7];
            System.arraycopy(packet,0, data, 0, packet.length);

            return data;

    }

    protected void onDestroy() {
        stopPlayingAudio();
    }

}
