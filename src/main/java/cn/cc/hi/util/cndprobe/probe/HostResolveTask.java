/*
 * Resolves a list of host names one by one through InetAddress.getAllByName and turns each answer
 * into a list of address strings. A null or empty list does nothing, and a failure for one host is
 * swallowed so the loop moves on to the next. As a Runnable, it does its lookups on whatever
 * thread runs it.
 */
package cn.cc.hi.util.cndprobe.probe;

import cn.cc.hi.util.CollectionUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostResolveTask implements Runnable {

    private List<String> hosts;

    public HostResolveTask(List<String> hosts) {
        this.hosts = hosts;
    }


    @Override
    public void run() {
        try {
            if (hosts == null || hosts.size() <= 0) {
                return;
            }
            for (int i = 0; i < hosts.size(); i++) {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(hosts.get(i));
                    if (CollectionUtils.isNotEmpty(Arrays.asList(addresses))) {
                        String host = hosts.get(i);
                        List<String> ipList = new ArrayList<>();
                        for (InetAddress address : addresses) {
                            ipList.add(address.getHostAddress());
                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
