/*
 * Looks up all addresses through the system resolver, then lists the IPv4 ones first and the rest
 * after, each group in the order the system returned. A failed lookup's UnknownHostException
 * passes through unchanged.
 */
package com.zy.network.custom;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * The system resolver, with IPv4 addresses tried before IPv6 ones.
 */
public class CustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
        // Two passes over the same list keep each family's order, so [v6a, v4a, v6b, v4b] becomes
        // [v4a, v4b, v6a, v6b].
        List<InetAddress> ordered = new ArrayList<>(all.size());
        for (InetAddress address : all) {
            if (address instanceof Inet4Address) {
                ordered.add(address);
            }
        }
        for (InetAddress address : all) {
            if (!(address instanceof Inet4Address)) {
                ordered.add(address);
            }
        }
        return ordered;
    }
}
