package com.belvitec.godTurtle.tv.app.weight.socket;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * desc  : 连接服务器
 */
public class TcpClient extends Thread {

    /**
     * The handler gets what=1 with the first reply line plus "\n", what=0 when the connection,
     * the send or the reply fails, and what=-1 once close() succeeds.
     */
    private Handler mMainHandler;
    private String mAddress;
    private int port;
    // Opened on a pool thread, closed by close() on the caller's.
    private volatile Socket socket;
    volatile OutputStream outputStream;
    volatile BufferedReader br;
    InputStreamReader isr;
    InputStream is;
    private String msg;
    private ExecutorService mThreadPool;
    public TcpClient(Handler mainHandler, String address, int port,String msg) {
        mMainHandler = mainHandler;
        mAddress = address;
        this.port = port;
        this.msg = msg;
        mThreadPool = Executors.newCachedThreadPool();

    }

    /**
     * Returns as soon as the send is handed to the pool, so the connection work runs on a pool
     * thread, not on this Thread.
     */
    @Override
    public void run() {
        super.run();
        mThreadPool.execute(()->sendSocket());
    }

    private void sendSocket() {
        try {
            socket = new Socket(mAddress, port);

            if (!socket.isConnected()) {

                Message failMessage = new Message();
                failMessage.what = 0;
                mMainHandler.sendMessage(failMessage);
            }

            outputStream = socket.getOutputStream();
            // The message is sent as UTF-8 bytes.
            outputStream.write(msg.getBytes("utf-8"));
            outputStream.flush();


            is = socket.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            Message message = Message.obtain();
            message.what = 1;
            // Blocks until the server sends a line terminator or ends the stream; a stream ended
            // with no line is a failed reply.
            String line = br.readLine();
            if (line == null) {
                throw new EOFException();
            }
            message.obj = line + "\n";
            mMainHandler.sendMessage(message);

        } catch (IOException e) {
            e.printStackTrace();
            mMainHandler.sendEmptyMessage(0);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public void close(){
        try {
            // The streams must be closed before the socket; those that sendSocket has not opened
            // (yet, or after a failed connection) are skipped.
            if (outputStream != null) {
                outputStream.close();
            }
            if (br != null) {
                br.close();
            }
            if (socket != null) {
                socket.close();
            }
            Message message = Message.obtain();
            message.what = -1;
            message.obj = "断开成功";
            mMainHandler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
