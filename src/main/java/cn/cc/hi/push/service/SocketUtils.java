/*
 * Closes a socket's input stream, its output stream and the socket itself, ignoring each failure
 * so the later steps still run.
 */
package cn.cc.hi.push.service;

import java.io.Closeable;
import java.net.Socket;

final class SocketUtils {

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;

        try {
            closeable.close();
        } catch (Throwable t) {
            // do nothing intentionally
        }

    }

    static void closeSocket(Socket socket) {
        if (socket == null) return;

        try {
            // getInputStream can itself throw on a closed socket, hence the separate try.
            closeQuietly(socket.getInputStream());
        } catch (Exception e) {
        }
        try {
            closeQuietly(socket.getOutputStream());
        } catch (Exception e) {

        }
        try {
            socket.close();
        } catch (Exception e) {

        }
    }

}
