/*
 * Sends the HTTP probe requests and times them, using one process-wide OkHttp client that reports
 * its connection events back to this same object. fetchFirstPacket sets originSource before each
 * call. While originSource is true, the connect callbacks store the address OkHttp connected to in
 * resolvedIp, which fetchFirstPacket then returns; reset clears it between tasks. Because both
 * fields live on the singleton, every probe running at the same time shares them.
 */
package cn.cc.hi.util.cndprobe.probe;

import android.os.SystemClock;

import cn.cc.hi.util.cndprobe.bean.CDNProbeData;
import cn.cc.hi.util.cndprobe.bean.CNDConfig;
import cn.cc.hi.util.cndprobe.callback.ProbeCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProbeClient extends EventListener {
    /**
     * volatile together with the check, lock, check in getInstance, so only one client is built.
     */
    private static volatile HttpProbeClient instance;
    private final OkHttpClient client;
    private boolean originSource;
    private String resolvedIp;

    private HttpProbeClient() {
        java.lang.System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // Connect and read timeouts are 10 seconds each; registering this object as the event
        // listener is what lets recordResolvedIp see each connection attempt.
        client =
                new OkHttpClient.Builder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS)
                        .eventListener(this)
                        .build();
    }

    public static HttpProbeClient getInstance() {
        if (instance == null) {
            synchronized (HttpProbeClient.class) {
                if (instance == null) {
                    instance = new HttpProbeClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns resolvedIp, which a call with isOriginSource false leaves unchanged, so a second
     * round returns the first round's address until reset.
     */
    public String fetchFirstPacket(boolean isOriginSource, CDNProbeData.CheckInfo probeInfo, CNDConfig config, CDNProbeData data, String url, ProbeCallback callback) {
        originSource = isOriginSource;
        probeInfo.setOriginSource(isOriginSource);
        Request request;
        InputStream inputStream = null;
        long fetchStartTime = SystemClock.uptimeMillis();
        // The origin request goes to the original URL and lets OkHttp resolve the host; serverIP
        // is cleared here and set later by the caller. Other requests go to the IP-based URL, with
        // the Host header set to the real host name.
        if (isOriginSource) {
            request = new Request.Builder()
                    .url(data.getUrl())
                    .build();
            probeInfo.setServerIP(null);
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("Host", config.host)
                    .build();
        }
        try {
            Response response = client
                    .newCall(request)
                    .execute();

            // The time until execute returns (connect plus response headers) is stored as
            // first_packet_connect_time, and the clock then restarts for the body read.
            probeInfo.setFirstPacketConnectTime(SystemClock.uptimeMillis() - fetchStartTime);
            fetchStartTime = SystemClock.uptimeMillis();
            byte[] bytes = new byte[2048];

            inputStream = response.body().byteStream();
            // contentLength is -1 when the length is unknown, so the first successful read then
            // already meets sum >= len and ends the loop.
            long len = response.body().contentLength();
            long sum = 0;
            if (response.code() == 200) {

                while (true) {
                    int read = inputStream.read(bytes);
                    if (read != -1) {
                        sum += read;
                        // Stops after the whole body or once more than 50 KiB (51200 bytes) has
                        // been read. With full 2048-byte reads a large file stops at the 26th
                        // read, at 53248 bytes. If the stream ends first, first_packet_time stays
                        // 0.
                        if (sum >= len || sum > 50 * 1024) {
                            probeInfo.setReadFirstPacketTime((int) (SystemClock.uptimeMillis() - fetchStartTime));

                            break;
                        }
                    } else {
                        break;
                    }
                }
                // file_size is the declared length, not the bytes read, so it is -1 when the
                // length is unknown.
                data.setFileSize(len);
            } else {
                reportFirstPacketError(callback, data, probeInfo, "connect error，response code：" + response.code());
            }


        } catch (IOException e) {
            reportFirstPacketError(callback, data, probeInfo, e.getMessage());
        } catch (Exception e) {
            reportFirstPacketError(callback, data, probeInfo, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resolvedIp;
    }

    /**
     * Writes the message only when callback, data and probeInfo are all non-null; the callback
     * itself is never invoked.
     */
    private void reportFirstPacketError(ProbeCallback callback, CDNProbeData data, CDNProbeData.CheckInfo probeInfo, String errorMsg) {
        if (data == null || probeInfo == null || callback == null) {
            return;
        }
        probeInfo.setFirstPacketException(errorMsg);
    }


    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordResolvedIp(inetSocketAddress);

    }

    private void recordResolvedIp(InetSocketAddress inetSocketAddress) {
        // Only origin requests record their address. connectStart, connectEnd and connectFailed
        // all call this, so the last connection event of the call wins, including a failed
        // attempt.
        if (inetSocketAddress != null && originSource) {
            InetAddress address = inetSocketAddress.getAddress();
            if (address != null) {
                resolvedIp = address.getHostAddress();
            }
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordResolvedIp(inetSocketAddress);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordResolvedIp(inetSocketAddress);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
    }

    /**
     * Must run after a task's rounds so the next origin request starts with no address.
     */
    public void reset() {
        resolvedIp = null;
    }
}
