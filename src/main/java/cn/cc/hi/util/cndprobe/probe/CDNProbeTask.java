/*
 * Runs one probe of a URL. It checks connectivity and resolves the host, then probes up to two
 * server addresses, each with an HTTP first-packet fetch through the shared HttpProbeClient and a
 * raw socket connect. The filled CDNProbeData then goes to the callback. The first round requests
 * the original URL and learns which IP the HTTP stack actually connected to; the second round
 * picks a different IP from the resolved list. The CNDConfig built in start is shared by all the
 * helpers, and its ip is switched before each round, so setUrl must be called before start.
 */
package cn.cc.hi.util.cndprobe.probe;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.app.AppController;
import cn.cc.hi.util.cndprobe.bean.CDNProbeData;
import cn.cc.hi.util.cndprobe.bean.CDNProbeData.CheckInfo;
import cn.cc.hi.util.cndprobe.bean.CNDConfig;
import cn.cc.hi.util.cndprobe.callback.ProbeCallback;
import cn.cc.hi.util.cndprobe.callback.ProbeTask;
import cn.cc.hi.util.cndprobe.util.DnsResolver;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class CDNProbeTask implements ProbeTask {

    private String url;

    private CDNProbeData probeData;

    private CNDConfig config;

    private ProbeCallback callback;

    private boolean forceDetect;

    public CDNProbeTask(ProbeCallback callback, boolean forceDetect) {
        this.callback = callback;
        this.forceDetect = forceDetect;
    }

    @Override
    public void start() {
        // Returns with no callback at all when offline or when no URL is set.
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext()) || TextUtils.isEmpty(url)) {
            return;
        }

        probeData = new CDNProbeData();
        probeData.setForceDetect(forceDetect);
        probeData.setUrl(url);

        config = new CNDConfig.Builder()
                .address(url)
                .build();

        // Local IP lookup failures are swallowed, and self_ip then stays null.
        resolveLocalIp();

        // An empty key means resolution failed. resolveHost has already reported it through
        // onDnsResolveError when a callback is set, so start stops here and onProbeComplete is not
        // called.
        String key = resolveHost(probeData, config);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<CheckInfo> probeInfoList = probeData.getCheckInfos();
        if (probeInfoList == null) {
            probeInfoList = new ArrayList<>();
            probeData.setCheckInfos(probeInfoList);
        }

        List<String> ipList = probeData.getIpList();
        // Probes at most two addresses: with one resolved IP only the origin round runs, and with
        // three or more the rest are ignored.
        int headFetchNum = 2;
        if (ipList.size() <= 2) {
            headFetchNum = ipList.size();
        }
        String firstPacketServerIp = null;
        for (int i = 0; i < headFetchNum; i++) {
            boolean isFirst = i == 0;
            CheckInfo probeInfo = new CheckInfo();
            probeInfoList.add(probeInfo);
            String serverIP = ipList.get(i);
            // In the second round, avoid the IP the origin request connected to. If it was
            // ipList[0], ipList[1] is used; otherwise, including when it is not in the list
            // (indexOf gives -1), ipList[0] is used. Example: for list [A, B], an origin
            // connection to B gives index 1, so A is probed; a connection to A leads to B.
            if (!isFirst && !TextUtils.isEmpty(firstPacketServerIp)) {
                int index = ipList.indexOf(firstPacketServerIp);
                if (index == 0) {
                    if (ipList.size() > 1) {
                        serverIP = ipList.get(index + 1);
                    }
                } else {
                    serverIP = ipList.get(0);
                }
            }

            probeInfo.setServerIP(serverIP);
            // The first round targets the resolver's key and later rounds the chosen server IP;
            // rewriteUrl and probeConnection both read config.ip, so it must be set before them.
            config.setIp(isFirst ? key : serverIP);
            rewriteUrl(probeData);
            // In the first round the returned IP replaces the server IP, because the origin
            // request clears it and only the HTTP client's connect events know the real address.
            firstPacketServerIp = HttpProbeClient.getInstance().fetchFirstPacket(isFirst, probeInfo, config, probeData, url, callback);
            if (isFirst && !TextUtils.isEmpty(firstPacketServerIp)) {
                probeInfo.setServerIP(firstPacketServerIp);
            }
            probeConnection(probeInfo);
        }

        // Clears the IP cached on the singleton client so the next task does not report this
        // task's address.
        HttpProbeClient.getInstance().reset();

        if (callback != null) {
            callback.onProbeComplete(probeData);
        }
    }

    private void resolveLocalIp() {
        try {
            String ip = DnsResolver.getLocalIpAddress(AppController.getAppContext());
            probeData.setLocalIP(ip);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the DNS error only when a callback exists; a null exception leaves just the prefix as
     * the message.
     */
    private void reportError(Exception e, String prefix) {
        if (callback != null) {
            probeData.setDnsResolveException(prefix + (e == null ? "" : e.getMessage()));
            callback.onDnsResolveError(probeData, e);
        }
    }

    private void recordConnectionError(CDNProbeData.CheckInfo probeInfo, Exception e, String prefix) {
        probeInfo.setConnectionException(prefix + (e == null ? "" : e.getMessage()));
    }

    private void rewriteUrl(CDNProbeData data) {
        StringBuilder sb = new StringBuilder();
        sb.append(config.ip).append(":").append(config.port);
        url = data.getUrl().replace(config.host, sb);
        data.setSourceUrl(url);
        data.setHost(config.host);
    }

    private String resolveHost(CDNProbeData data, CNDConfig config) {
        try {
            long start = SystemClock.elapsedRealtime();
            String key = DnsResolver.resolveIp(url, config, data);

            if (TextUtils.isEmpty(key)) {
                reportError(null, "Host parsing exception");
                return null;
            }
            // The duration is stored only on success, so dns_resolve_time stays 0 after a failure.
            data.setIpProbeTime((int) (SystemClock.elapsedRealtime() - start));
            return key;
        } catch (Exception e) {
            reportError(e, "");
        }
        return null;
    }

    /**
     * Opens a plain TCP connection to config.ip and config.port and records how long it took. The
     * socket is closed right away; the finally block closes it only if that did not happen, for
     * example after an exception.
     */
    private void probeConnection(CheckInfo info) {
        Socket socket = null;
        try {
            long connectStartTime = SystemClock.elapsedRealtime();
            socket = SocketConnector.connect(config.ip, config.port);
            int time = (int) (SystemClock.elapsedRealtime() - connectStartTime);
            if (socket.isConnected()) {
                info.setConnectTime(time);
                socket.close();
            } else {
                recordConnectionError(info, null, "No connection");
            }
        } catch (Exception e) {
            recordConnectionError(info, e, "");
        } finally {
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
