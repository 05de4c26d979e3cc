package cn.cc.hi.util.cndprobe.util;

import android.content.Context;

import cn.cc.hi.util.cndprobe.bean.CDNProbeData;
import cn.cc.hi.util.cndprobe.bean.CNDConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Name resolution for the CDN probe.
 */
public class DnsResolver {

    /**
     * Resolves the probe host with the system resolver, stores every address in data's IP list
     * and returns the first one (null when there is none).
     */
    public static String resolveIp(String url, CNDConfig config, CDNProbeData data) throws UnknownHostException {
        InetAddress[] addresses = InetAddress.getAllByName(config.host);
        List<String> ips = new ArrayList<>();
        for (InetAddress address : addresses) {
            ips.add(address.getHostAddress());
        }
        data.setIpList(ips);
        return ips.isEmpty() ? null : ips.get(0);
    }

    /** The device's own IPv4 address on its active interfaces, or null. */
    public static String getLocalIpAddress(Context context) throws SocketException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }
}
