package cn.cc.hi.common.network.traceroute;

import android.text.TextUtils;

import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.common.network.traceroute.task.TraceRouteTracer;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TraceRouteManager {

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, on the first getInstance
     * call.
     */
    private static class Holder {
        private static final TraceRouteManager instance = new TraceRouteManager();
    }

    public static TraceRouteManager getInstance() {
        return Holder.instance;
    }

    private ConcurrentHashMap<String, Tracer> routes = new ConcurrentHashMap<>();

    /** Hears each host's route on the main thread: null when its trace failed. */
    public interface RouteListener {
        void onRoute(String host, RouteInfo route);
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Starts a trace for every non-empty configured host. One tracer is kept per host, so repeated
     * refreshes reuse it, and a tracer that is still busy ignores the new start (its listener hears
     * nothing).
     */
    public void refresh(RouteListener listener) {
        List<String> traceList = AppConfigManager.getInstance().getTraceRouteList();
        if (traceList==null || traceList.isEmpty()) {
            return;
        }
        for (String item : traceList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            Tracer tracer = routes.get(item);
            if (tracer==null) {
                tracer = new TraceRouteTracer();
                tracer.setHost(item);
                routes.put(item, tracer);
            }
            tracer.start(listener);
        }
    }

}
