/*
 * Runs a non-blocking TCP connection on its own thread. connect opens the channel, and a selector
 * loop finishes the connection, writes the init command, starts the keep-alive cycle and then
 * reads UTF-8 text. That text is split on CRLF and handed line by line to the SocketUnpacker.
 * sendMsg passes each outgoing command to a thread pool, and all writes share sBuffer under its
 * lock. setSocketUnpacker must come before connect. close stops the loop, the keep-alive cycle and
 * the channel.
 */
package com.obretra.liveshow.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obretra.liveshow.listener.FreeGiftTimingListener;
import com.obretra.liveshow.proxy.SocketAction;
import com.obretra.liveshow.socket.packet.Cmd;
import com.obretra.liveshow.socket.packet.KeepAlive_cmd;
import com.obretra.liveshow.util.XLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DESCRIPTION: socket客户端
 */
public class SocketClient implements SocketAction {

    private final String TAG = "SocketClient";
    private final int ALIVE_MSG = 1;
    /**
     * The keep-alive interval: 10000 ms, so one packet every ten seconds while connected, and one
     * free-gift timer tick per packet.
     */
    private final long DELAY_MILLIS = 10000;

    /**
     * Shared by the connect handshake and every sendMsg task, which fill and write it one at a
     * time under its lock. A command over 1024 bytes makes put throw BufferOverflowException.
     */
    private ByteBuffer sBuffer = ByteBuffer.allocate(1024);//数据发送缓冲区
    /**
     * One read takes at most 1024 bytes, so longer lines arrive over several reads and are joined
     * in buffer. The bytes of a character cut off at the end of a read stay here for the next one.
     */
    private ByteBuffer rBuffer = ByteBuffer.allocate(1024);//数据读取缓冲区
    /**
     * Malformed bytes become replacement characters instead of failing the read.
     */
    private CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPLACE);
    private SocketChannel mSocketChannel;
    private Selector mSelector;

    /**
     * The selector thread's loop runs while this is true, and close clears it from whatever thread
     * calls close.
     */
    private boolean isRead = false;
    private Cmd initCMD;
    /**
     * Holds the unfinished tail of earlier reads until a later read supplies its CRLF.
     */
    private StringBuilder buffer = new StringBuilder();//数据缓冲器
    private SocketUnpacker socketUnpacker;//RMsg消息处理

    //通知UI层自定义免费礼物赠送计时器开始计时
    private FreeGiftTimingListener freeGiftTimingListener;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * client, and that thread must have one. Each ALIVE_MSG it delivers sends a packet and
     * schedules the next, which forms the keep-alive cycle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALIVE_MSG) {
                sendAlivePacket();
            }
        }
    };

    /**
     * WriteTask writes and clears these lines under the list's own lock. connect empties the list.
     */
    private List<String> mQueueData = new ArrayList<>();

    /**
     * A cached pool, so each sendMsg task may run on its own thread. The sBuffer lock makes writes
     * one at a time, but the order in which tasks take it is not fixed.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * 设置SocketUnPacker
     *
     * @param socketUnpacker
     */
    @Override
    public void setSocketUnpacker(SocketUnpacker socketUnpacker) {
        this.socketUnpacker = socketUnpacker;
    }

    public SocketUnpacker getSocketUnpacker() {
        return socketUnpacker;
    }

    public void setFreeGiftTimingListener(FreeGiftTimingListener freeGiftTimingListener) {
        this.freeGiftTimingListener = freeGiftTimingListener;
    }

    /**
     * 处理选择键
     *
     * @param selectionKey
     * @throws IOException
     */
    private void handleKey(SelectionKey selectionKey, WriteTask writeTask) throws IOException {
        // Taken once, when the connection attempt completes. Afterwards the key is switched to
        // read interest.
        if (selectionKey.isConnectable()) {
            SocketChannel channel = (SocketChannel) selectionKey.channel();
            if (channel.isConnectionPending()) {
                // If the connection failed, this throws, and the exception ends the selector
                // thread through the catch in connect.
                channel.finishConnect();
                Log.i(TAG, "socket finishConnect!");
                // Without an init command the method returns before the channel is registered for
                // reads, so nothing is read and no keep-alive starts.
                if (initCMD == null) {
                    try {
                        XLog.i(TAG, "init error:init room cmd is null!");
                        throw new Exception("init error:init room cmd is null!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                //发送进入房间命令
                String content = initCMD.getCommand();
                // Takes the same lock as the sendMsg tasks, because the handshake fills the shared
                // sBuffer too.
                synchronized (sBuffer) {
                    sBuffer.clear();
                    sBuffer.put(content.getBytes());
                    sBuffer.flip();
                    channel.write(sBuffer);
                }

                //保持连接
                sendAlivePacket();
            }
            // Registering again replaces the connect interest with read interest on the same
            // selector.
            channel.register(mSelector, SelectionKey.OP_READ);
        } else if (selectionKey.isReadable()) {
            SocketChannel channel = (SocketChannel) selectionKey.channel();
            // Appends after any bytes kept from the previous read, up to the buffer's free space.
            int count = channel.read(rBuffer);
            // A count of 0 delivers nothing. At -1 (end of stream) the server has closed the
            // connection, so the client closes too and the loop ends.
            if (count > 0) {
                // Decodes as UTF-8 up to the last whole character.
                rBuffer.flip();
                // One char per remaining byte is always enough, because UTF-8 never decodes to
                // more chars than bytes.
                CharBuffer chars = CharBuffer.allocate(rBuffer.remaining());
                decoder.decode(rBuffer, chars, false);
                // compact moves the undecoded tail bytes to the front, so the next read appends
                // after them.
                rBuffer.compact();
                String result = chars.flip().toString();
                parseResult(result);
                channel.register(mSelector, SelectionKey.OP_READ);
            } else if (count < 0) {
                close();
            }
        }
    }

    /**
     * 信息解析方式
     *
     * @param result
     */
    private void parseResult(String result) {
        //数据按CRLF分割：尾部是CRLF时全部送到解包器并清空缓冲区；
        //否则末尾不完整的残留保存在缓冲区，留到下一次拼接
        if (result.endsWith("\r\n")) {
            //头部和尾部拼接
            buffer.append(result);
            //获取数据
            String[] splits = buffer.toString().split("\r\n");

            //分割数组，送到解包器
            buffer.delete(0, buffer.length());
            // split drops trailing empty strings, so the final CRLF adds no empty line. For
            // example, "x\r\ny\r\n" unpacks x and then y.
            for (int i = 0; i < splits.length; i++) {
                String msg = splits[i];
                Log.i(TAG, "receive result:" + result);
                if (socketUnpacker != null) {
                    socketUnpacker.unpack(msg);
                }
            }
        } else {
            buffer.append(result);
            // Example: the buffer holds "a\r\nb\r\nc", so splits is [a, b, c] and end is "c". Then
            // end_index = 7 - 1 = 6, the delete leaves "c", and only a and b are unpacked. With no
            // CRLF at all, nothing is deleted or unpacked.
            String[] splits = buffer.toString().split("\r\n");
            String end = splits[splits.length - 1];
            int end_index = buffer.length() - end.length();
            buffer.delete(0, end_index);
            //分割数组，送到解包器
            for (int i = 0; i < splits.length - 1; i++) {
                String msg = splits[i];
                Log.i(TAG, "receive result:" + result);
                if (socketUnpacker != null) {
                    socketUnpacker.unpack(msg);
                }
            }
        }
    }

    /**
     * 链接到 Socket
     *
     * @param host
     * @param port
     * @param initCmd 初始化命令，用于连接后第一次发送
     */
    @Override
    public void connect(final String host, final int port, final Cmd initCmd) {
        // Kept for handleKey, which sends it once the connection completes.
        initCMD = initCmd;
        mQueueData.clear();

        // Without an unpacker nothing is opened. The exception is only printed, and the caller
        // gets no error.
        if (socketUnpacker == null) {
            try {
                throw new Exception("ERROR:SocketUnpacker is null,setSocketUnpacker(SocketUnpacker socketUnpacker) before connect() call.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // All channel work runs on this new thread. connect returns at once, before the
            // connection exists.
            new Thread() {
                @Override
                public void run() {
                    try {
                        mSocketChannel = SocketChannel.open();
                        mSocketChannel.configureBlocking(false);
                        mSelector = Selector.open();
                        mSocketChannel.register(mSelector, SelectionKey.OP_CONNECT);
                        // A non-blocking connect usually returns before it completes. Completion
                        // is signalled through OP_CONNECT and finished in handleKey.
                        mSocketChannel.connect(new InetSocketAddress(host, port));
                        Log.i(TAG, "socket connectionPending!");
                        isRead = true;

                        WriteTask writeTask = new WriteTask();
                        while (isRead) {
                            // Blocks until a key is ready. When close shuts the selector, this
                            // call wakes, and either the cleared isRead flag or the resulting
                            // exception ends the loop.
                            int channel_num = mSelector.select();
                            if (channel_num > 0) {
                                Set<SelectionKey> keySet = mSelector.selectedKeys();
                                for (SelectionKey key : keySet) {
                                    handleKey(key, writeTask);
                                }
                                // Selected keys must be removed by hand, or the same keys would be
                                // handled again after the next select.
                                keySet.clear();
                            }
                        }
                        writeTask.close();
                        Log.i(TAG, "socket connectClosed!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 保持房间连接
     */
    public void sendAlivePacket() {
        // Each call sends one packet, gives the free-gift listener one tick and schedules itself
        // again in 10000 ms. close removes the pending message, which breaks the cycle.
        KeepAlive_cmd alive_cmd = new KeepAlive_cmd();
        sendMsg(alive_cmd.getCommand());
        if (freeGiftTimingListener != null) {
            freeGiftTimingListener.onTiming(1);
        }
        Message message = mHandler.obtainMessage();
        message.what = ALIVE_MSG;
        mHandler.sendMessageDelayed(message, DELAY_MILLIS);
    }

    /**
     * 结束socket连接
     */
    @Override
    public void close() {
        // Lets the selector loop end once its current select returns.
        isRead = false;
        mHandler.removeMessages(ALIVE_MSG);
        // The listener is dropped, so a later connect on this client runs without one until it is
        // set again.
        freeGiftTimingListener = null;
        try {
            if (mSocketChannel != null) {
                mSocketChannel.close();
            }
            if (mSelector != null) {
                mSelector.close();
                // Only the selector field is cleared. A later connect replaces both the selector
                // and the channel.
                mSelector = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送socket消息
     *
     * @param content
     */
    @Override
    public synchronized void sendMsg(final String content) {
        // The method lock covers only handing the task to the pool. The write itself happens later
        // on a pool thread under the sBuffer lock.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sBuffer) {
                    sBuffer.clear();//清除数据
                    sBuffer.put(content.getBytes()); //放入数据
                    sBuffer.flip();//将Buffer缓冲区可读（含有数据），写（没有数据）反转
                    try {
                        // A full send buffer takes only part of the bytes; the rest follow.
                        while (sBuffer.hasRemaining()) {
                            // An IOException is only printed, and the content is not sent again.
                            mSocketChannel.write(sBuffer);//发送数据
                        }
                        XLog.i(TAG, "send data:" + content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * While isWrite is set, polls mQueueData in a loop, writing every queued line and then
     * clearing the list under the list's lock.
     */
    private class WriteTask extends Thread {

        private boolean isWrite = false;

        public void close() {
            isWrite = false;
        }

        @Override
        public void run() {
            isWrite = true;
            Log.i(TAG, "Write data of the thread has been started!");
            while (isWrite) {
                if (!mQueueData.isEmpty()) {
                    synchronized (mQueueData) {
                        for (String str : mQueueData) {
                            sBuffer.clear();//清除数据
                            sBuffer.put(str.getBytes()); //放入数据
                            sBuffer.flip();//将Buffer缓冲区可读（含有数据），写（没有数据）反转
                            try {
                                mSocketChannel.write(sBuffer);//发送数据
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

}
