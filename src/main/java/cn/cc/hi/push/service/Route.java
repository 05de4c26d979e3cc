/*
 * Push server endpoint (ip, port) with its heartbeat interval, which DaemonService treats as
 * milliseconds.
 */
package cn.cc.hi.push.service;

class Route {

    int port;
    String ip;
    long heartbeat;

    @Override
    public String toString() {
        return "Route{" +
                "heartbeat=" + heartbeat +
                ", ip=" + ip + ", port=" + port +
                '}';
    }
}
