package cn.cc.hi.util.cndprobe.probe;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plain TCP connect used to time the connection to a probed address.
 */
public class SocketConnector {

    private static final int CONNECT_TIMEOUT_MS = 10000;

    public static Socket connect(String ip, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
}
