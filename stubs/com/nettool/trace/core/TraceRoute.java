// Stand-in for the traceroute library com.nettool.trace (not served here). The library sends
// probes with rising TTLs; plain Java has no raw sockets and cannot set a TTL, so this replacement
// resolves the host and measures the one hop it can reach: the resolved address itself, probed
// with InetAddress.isReachable. Each hop is reported to the listener as it is measured.
package com.nettool.trace.core;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class TraceRoute {

    private static final int TIMEOUT_MS = 3000;

    private final String host;
    private final TraceListener listener;

    public TraceRoute(String host, TraceListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /** Blocking. Throws when the host cannot be resolved. */
    public Result execute() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        Result result = new Result();
        result.ip = address.getHostAddress();

        Hop hop = new Hop();
        hop.ip = result.ip;
        long start = System.nanoTime();
        if (address.isReachable(TIMEOUT_MS)) {
            hop.status = ((System.nanoTime() - start) / 1000000L) + "ms";
        } else {
            hop.status = "*";
        }
        result.hops.add(hop);
        if (listener != null) {
            listener.onUpdate("1 " + hop.ip + " " + hop.status);
        }
        return result;
    }

    public static class Result {
        /** The resolved address of the host. */
        public String ip;
        public List<Hop> hops = new ArrayList<>();
    }

    public static class Hop {
        public String ip;
        /** Round-trip time such as "12ms", or "*" when the hop did not answer in time. */
        public String status;
    }
}
