package com.belvitec.godTurtle.tv.app.weight.socket;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * desc  : 发送消息并接收回复
 */
public class UdpClient extends Thread {

    /**
     * The handler receives what=5 with the reply text, or what=0 when the send or the reply fails.
     */
    private Handler mHandler;
    private String msg;
    private String mAddress;
    private int port;

    public UdpClient(Handler handler, String address, int port, String msg) {
        mHandler = handler;
        mAddress = address;
        this.msg = msg;
        this.port = port;
    }

    @Override
    public void run() {
        super.run();
        sendSocket();
    }

    private void sendSocket() {
        // Encoded with the platform default charset, which is UTF-8 on Android.
        byte[] buf=msg.getBytes();
        DatagramSocket socket = null;
        try {
            InetAddress ipAddress = InetAddress. getByName(mAddress);  //发送到的ip地址
            DatagramPacket sendDp = new DatagramPacket(buf, buf.length,
                    ipAddress, port);  //用这个地址构造发送包
            socket = new DatagramSocket();  //建立UDPSocket用来发送
            socket.send(sendDp);

            // A reply longer than 1024 bytes is cut to the first 1024 bytes.
            byte[] receiveData = new byte[1024];

            //对应接收到的数据构造的数据包
            DatagramPacket receivePack = new DatagramPacket(receiveData, receiveData.length);
            // Waits for a datagram as long as the app's HTTP requests wait for a reply, 50 seconds.
            socket.setSoTimeout(50 * 1000);
            socket.receive(receivePack);

            // Only the bytes actually received are decoded, not the whole buffer.
            sendMsg(5, new String(receiveData,0,receivePack.getLength()));
        } catch (IOException e) {
            e.printStackTrace();
            sendMsg(0, e.toString());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void sendMsg(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }
}
