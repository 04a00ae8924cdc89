/*
 * Keeps one TCP connection to a server. connect starts a background thread that opens the socket,
 * sends the optional init command, then loops reading into a 1024-byte buffer and hands each chunk
 * as a String to the SessionListener. Strings given to sendValue are queued and written by a
 * WriteTask thread, which the reader thread starts once the socket is open and stops when the read
 * loop ends. The two threads share mSocket, mOutputStream and the mQueueData list, and the list is
 * guarded by its own monitor. close clears the read flag and closes the socket, which also ends a
 * blocked read.
 */
package com.obretra.liveshow.socket;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SocketClient2 {

    private final String TAG = "SocketClient";
    /** socket客户端Socket对象 */
    private Socket mSocket;
    /**
     * Receive buffer reused for every read; one read fills at most 1024 bytes, so a longer server
     * message arrives as several listener callbacks.
     */
    private ByteBuffer rBuffer = ByteBuffer.allocate(1024);
    /** socket输入流 */
    private InputStream mInputStream;
    /** socket输出流 */
    private OutputStream mOutputStream;
    /** 初始化命令,连接成功之后要首先执行的第一条命令 */
    private String initCMD;
    /**
     * Read-loop flag; volatile because close() can clear it from another thread while the reader
     * thread checks it on each pass.
     */
    private volatile boolean isRead = false;
    /**
     * Called on the reader thread, not on the caller's thread; when it is null, received data is
     * only logged.
     */
    private SessionListener mSessionListener;

    /* ---------- 向服务器发送的线程相关 ---------- */
    private List<String> mQueueData;

    /**
     * Only stores the init command and creates the empty send queue; nothing connects until
     * connect is called, and a null or empty init_cmd means no first command is sent.
     */
    public SocketClient2(String init_cmd) {
        initCMD = init_cmd;
        this.mQueueData = new ArrayList<String>();
    }

    /**
     * May be set before or after connect, because the reader thread checks it for null on each
     * received chunk.
     */
    public void setSessionListener(SessionListener listener){
        this.mSessionListener = listener;
    }

    /**
     * Returns at once and does all socket work on a new thread; connection errors only print a
     * stack trace, and the listener is not told.
     */
    public void connect(final String host, final int port){
        new Thread(){
            @Override
            public void run() {
                {
                    WriteTask write = null;
                    try {
                        // Blocks this thread until the TCP connection is made or throws, which
                        // skips to the catch blocks and then to finally.
                        mSocket = new Socket(host, port);
                        Log.i(TAG, "socket connectionPending!");
                        if (mSocket.isConnected()) {
                            Log.i(TAG, "socket finishConnect!");
                            //获取输出流,输入流
                            mOutputStream = mSocket.getOutputStream();
                            mInputStream = mSocket.getInputStream();
                            // The init command goes straight to the stream before the writer
                            // thread exists, so it goes out ahead of anything queued through
                            // sendValue.
                            if(!TextUtils.isEmpty(initCMD)) {
                                mOutputStream.write(initCMD.getBytes());
                                mOutputStream.flush();
                            }
                        }
                        // Set before the loop; close() clears it to end the loop at its next
                        // check.
                        isRead = true;
                        // The writer starts only after the streams were fetched above, so its
                        // first writes find mOutputStream set.
                        write = new WriteTask();
                        write.start();
                        while (isRead) {
                            // If the input stream was not fetched above, it is fetched here while
                            // the socket is connected; otherwise this branch does nothing.
                            if (mInputStream != null || mSocket == null || !mSocket.isConnected()) {

                            } else {
                                mInputStream = mSocket.getInputStream();
                            }
                            if (mInputStream != null) {
                                // clear resets position and limit, but read writes into the
                                // backing array directly, and only the first r bytes are used
                                // after it.
                                rBuffer.clear();
                                // Blocks until data arrives. Only a positive count is passed on to
                                // the listener; -1 means the server closed the connection.
                                int r = mInputStream.read(rBuffer.array());
                                if (r < 0) {
                                    break;
                                }
                                if (r > 0) {
                                    // Decoded with the platform default charset; only the r bytes
                                    // from this read are used, so bytes left from earlier, longer
                                    // reads are ignored.
                                    String result = new String(rBuffer.array(), 0, r);
                                    Log.i(TAG, "receive result:" + result);
                                    if(mSessionListener != null){
                                        mSessionListener.messageReceived(result);
                                    }
                                }
                            }
                        }
                        Log.i(TAG, "socket connectClosed!");
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // However the loop ends, the socket is closed and the writer thread stops.
                        close();
                        // write is still null if the Socket constructor threw, so there is no
                        // writer to stop.
                        if (write != null) {
                            write.close();
                        }
                    }
                }
            }
        }.start();
    }

    /* ---------- 向服务器发送数据的线程 ---------- */
    /**
     * 添加待发送的数据
     */
    public void sendValue(String send) {
        // Adds under the queue's lock so it cannot overlap the writer's write-then-clear; the
        // string is sent as given, with no delimiter added.
        synchronized (mQueueData) {
            mQueueData.add(send);
        }
    }

    /**
     * 向服务器写数据的线程
     *
     */
    private class WriteTask extends Thread {

        /**
         * Written by close() from another thread and read by the run loop, hence volatile.
         */
        private volatile boolean isWrite = false;

        public void close(){
            isWrite = false;
        }

        @Override
        public void run() {
            // The loop does not wait between passes; it polls the queue until close() clears the
            // flag.
            isWrite = true;
            Log.i(TAG, "Write data of the thread has been started!");
            while (isWrite) {
                if (!mQueueData.isEmpty()) {
                    // The whole batch is written and cleared while holding the lock, so strings
                    // added by sendValue meanwhile wait and go out in the next batch.
                    synchronized (mQueueData) {
                        for (String data : mQueueData) {
                            if (mOutputStream == null) {
                                // With no output stream and no connected socket the thread ends by
                                // returning, and the queued strings stay in the list.
                                if (mSocket == null || !mSocket.isConnected()) {
                                    try {
                                        throw new Exception("socket no connect!");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                } else {
                                    try {
                                        mOutputStream = mSocket.getOutputStream();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // A failed write is only printed; the loop goes on to the next string
                            // and the batch is still cleared, so that string is dropped.
                            try {
                                mOutputStream.write(data.getBytes());
                                Log.i(TAG, data);
                                mOutputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mQueueData.clear();
                    }
                }
            }
            Log.i(TAG, "Write data of the thread has been stoped!");
        }

    }

    /**
     * Can be called from any thread; clearing isRead ends the read loop, and closing the socket
     * wakes a blocked read, whose finally block then calls this again and stops the writer.
     */
    public void close(){
        isRead = false;
        try {
            if(mSocket != null){
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each decoded chunk on the reader thread.
     */
    public interface SessionListener{
        void messageReceived(String message);
    }
}
