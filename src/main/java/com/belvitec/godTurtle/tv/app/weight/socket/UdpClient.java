package com.belvitec.godTurtle.tv.app.weight.socket;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * desc  : 发送消息并接收回复
 */
public class UdpClient extends Thread {

    /**
     * The handler receives what=5 with the reply text.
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
        try {
            InetAddress ipAddress = InetAddress. getByName(mAddress);  //发送到的ip地址
            DatagramPacket sendDp = new DatagramPacket(buf, buf.length,
                    ipAddress, port);  //用这个地址构造发送包
            DatagramSocket socket = new DatagramSocket();  //建立UDPSocket用来发送
            socket.send(sendDp);

            // A reply longer than 1024 bytes is cut to the first 1024 bytes.
            byte[] receiveData = new byte[1024];

            //对应接收到的数据构造的数据包
            DatagramPacket receivePack = new DatagramPacket(receiveData, receiveData.length);
            // No timeout is set, so this waits until a datagram arrives.
            socket.receive(receivePack);

            // Only the bytes actually received are decoded, not the whole buffer.
            sendMsg(5, new String(receiveData,0,receivePack.getLength()));

            socket.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendMsg(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }
}
