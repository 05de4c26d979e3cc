/*
 * Traces the route to one host and reports it to a listener.
 */
package cn.cc.hi.common.network.traceroute;

public interface Tracer {
    void setHost(String host);
    void start(TraceRouteManager.RouteListener listener);
}
