/*
 * Runs a reconnect loop on its own thread. While not shut down, it waits with growing backoff,
 * skips rounds without network or a server route, opens a TCP socket to the route and keeps its
 * streams, then posts work to the PushThreadHolder handler. scheduleHeartbeat posts heartbeatTask,
 * which posts disconnectTask to tell the listener; cancelHeartbeat removes both. serverInfo is
 * static, so all instances share one route, and it is cleared when a connect fails. shutdown sets
 * the volatile stopped flag, which the loop checks at the top of each round.
 */
package cn.cc.hi.push.service;

import com.zy.network.receiver.NetworkMonitor;
import cn.cc.push.PushThreadHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

class PushConnectionThread extends Thread {
    private static final byte[] lock = {0};
    private volatile boolean stopped;
    private int failCount;

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private ConnectionListener listener;
    private static Route serverInfo;

    PushConnectionThread(ConnectionListener listener) {
        super("DaemonThread");
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!stopped) {
            // Any Throwable in a round is swallowed, so the loop keeps running until shutdown.
            try {
                // failCount is compared before the increment, so the first round does not wait. In
                // later rounds the wait is 1000 * 2^failCount ms: 4 s, 8 s, 16 s, 32 s, then
                // capped at 60 s. Only shutdown resets the count.
                if (failCount++ > 0) {
                    //每次重连间隔增加一倍时间
                    long waitTime = Math.min(60 * 1000, (long) (1000 * Math.pow(2, failCount)));
                    //等待一段时间，再重新连接
                    try {
                        // An interrupt only cuts the wait short; the loop goes on.
                        sleep(waitTime);
                    } catch (InterruptedException e) {
                    }
                }
                //如果没有网络连接，无需连接
                if (!NetworkMonitor.isConnected()) {
                    // continue returns to the loop top, which counts another failure and waits
                    // again before retrying.
                    continue;
                }

                //如果没有可用的服务地址，先准备地址，仍没有则跳过
                if (serverInfo == null) {
                    prepare();
                    if (serverInfo == null) {
                        continue;
                    }
                    if (listener != null) {
                        // The listener hears onConnected as soon as a route is obtained, before
                        // any socket is opened.
                        listener.onConnected(serverInfo);
                    }
                }
                //建立连接
                closeSocket();
                try {
                    socket = openSocket(serverInfo);
                } catch (Exception e) {
                    // Clearing the shared route makes the next round prepare a new one.
                    serverInfo = null;
                    continue;
                }
                //建立连接成功后获取输入输出流
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                scheduleIdleTask();
            } catch (Throwable t) {
            }
        }
    }

    private void prepare() {

    }

    /**
     * Reads block at most 5 minutes and then throw SocketTimeoutException, and connect gives up
     * after 30 s. A linger time of 0 makes close return at once and reset the connection instead
     * of draining it.
     */
    private Socket openSocket(Route server) throws IOException {
        Socket s = new Socket();
        s.setReuseAddress(false);
        s.setKeepAlive(true);
        //禁用Naggle算法，实现快速发送
        s.setTcpNoDelay(true);
        //设置读超时时间，读超时时抛出SocketTimeoutException
        s.setSoTimeout(5 * 60 * 1000);
        //设置close关闭立即返回
        s.setSoLinger(true, 0);
        s.connect(new InetSocketAddress(server.ip, server.port), 30 * 1000);
        return s;
    }

    private void closeSocket() {
        if (socket != null) {
            SocketUtils.closeSocket(socket);
        }
    }

    //通知连接断开
    private void notifyDisconnected() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    private Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            notifyDisconnected();
        }
    };

    /**
     * Cancelling first leaves at most one pending heartbeat and disconnect. The heartbeat fires
     * after 10 s, and idleTask is posted at once.
     */
    void scheduleHeartbeat() {
        cancelHeartbeat();
        PushThreadHolder.getInstance().postDelayed(heartbeatTask, 10 * 1000);
        PushThreadHolder.getInstance().post(idleTask);
    }

    private void cancelHeartbeat() {
        PushThreadHolder.getInstance().removeCallbacks(heartbeatTask);
        PushThreadHolder.getInstance().removeCallbacks(disconnectTask);
    }

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Arms disconnectTask 10 s later, so without another cancelHeartbeat the listener gets
            // onDisconnected about 20 s after scheduleHeartbeat.
            PushThreadHolder.getInstance().postDelayed(disconnectTask, 10 * 1000);
            PushThreadHolder.getInstance().removeCallbacks(this);
        }
    };

    void shutdown() {
        // Resets the backoff so a later thread does not start from a long wait.
        failCount = 0;

        stopped = true;

        closeSocket();
    }

    private void scheduleIdleTask() {
        PushThreadHolder.getInstance().post(pollTask);
    }

    private Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            PushThreadHolder.getInstance().removeCallbacks(this);
        }
    };

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            PushThreadHolder.getInstance().removeCallbacks(this);
        }
    };
}
