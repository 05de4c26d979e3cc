/*
 * Runs a traceroute for one host off the main thread, looks up the ASN of every hop, and hands the
 * resulting RouteInfo to a listener on the main thread. Start requests are posted to the main
 * looper, where a busy flag drops any start that arrives while a trace is running. RxJava does the
 * trace and the lookups on the io scheduler and delivers the result back on the main thread, where
 * the state fields are updated.
 */
package cn.cc.hi.common.network.traceroute.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cc.hi.common.network.traceroute.RouteInfo;
import cn.cc.hi.common.network.traceroute.TraceRouteManager;
import cn.cc.hi.common.network.traceroute.Tracer;
import cn.cc.hi.common.network.traceroute.asn.AsnLookup;

import com.nettool.trace.core.TraceListener;
import com.nettool.trace.core.TraceRoute;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TraceRouteTracer implements Tracer{

    private String host = "";
    /**
     * Last delivered route; null while a trace runs or after one failed.
     */
    private RouteInfo routeInfo = new RouteInfo();
    private Handler handler;
    /**
     * Read and written only on the main thread, so no lock guards it.
     */
    private boolean busy=false;
    /**
     * Checked on the io thread during the ASN lookups; when set, the lookups stop early and the
     * listener gets null.
     */
    private boolean cancelled = false;
    /**
     * Holds the running engine; cleared when the result or error is delivered.
     */
    private TraceRoute engine = null;

    @Override
    public void setHost(String host) {
        this.host = host;
        this.routeInfo.host = host;
    }

    public TraceRouteTracer() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(TraceRouteManager.RouteListener listener) {
        handler.removeCallbacks(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelled = false;
                if (TextUtils.isEmpty(host)) {
                    return;
                }
                // A second start during a trace returns here, so its listener is never called.
                if (busy) {
                    return;
                }
                busy = true;
                routeInfo = null;
                Observable<RouteInfo> observable = Observable.create(new Observable.OnSubscribe<RouteInfo>(){
                    @Override
                    public void call(Subscriber<? super RouteInfo> subscriber){
                        subscriber.onStart();
                        RouteInfo rt =null;
                        // Each step tolerates null: a failed trace gives null, which toRouteInfo
                        // passes through and resolveAsn ignores.
                        TraceRoute.Result trace = runTrace();
                        rt = toRouteInfo(trace);
                        resolveAsn(rt);
                        if (rt!=null) {
                            rt.finishRoute();
                        }
                        subscriber.onNext(cancelled? null: rt);
                        subscriber.onCompleted();
                    }});
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RouteInfo>(){
                            @Override
                            public void onCompleted() {
                                busy = false;
                            }
                            @Override
                            public void onError(Throwable e) {
                                // An exception from toRouteInfo, resolveAsn or finishRoute lands
                                // here, and the listener hears null for the host.
                                busy = false;
                                routeInfo = null;
                                engine = null;
                                if (listener != null) {
                                    listener.onRoute(host, null);
                                }
                            }
                            @Override
                            public void onNext(RouteInfo rt) {
                                busy = false;
                                routeInfo = rt;
                                engine = null;
                                if (routeInfo != null) {
                                    // finishRoute runs again here on the main thread, so
                                    // timeUpdate holds the delivery time.
                                    routeInfo.finishRoute();
                                }
                                if (listener != null) {
                                    listener.onRoute(host, routeInfo);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Returns null if the engine throws; the progress listener ignores updates, so only the final
     * result is used.
     */
    private TraceRoute.Result runTrace(){
        TraceRoute.Result trace = null;
        try {
            TraceListener listener = new TraceListener() {
                @Override
                public void onUpdate(String str) {
                }
            };
            engine= new TraceRoute(host, listener);
            trace = engine.execute();
        }catch (Throwable e){

        }
        return trace;
    }

    private RouteInfo toRouteInfo(TraceRoute.Result trace) {
        // A trace without a resolved IP or with no hops counts as failed and yields null.
        if (trace == null || TextUtils.isEmpty(trace.ip) ||
                trace.hops==null || trace.hops.isEmpty()){
            return null;
        }
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.host = host;
        if (!TextUtils.isEmpty(trace.ip)) {
            routeInfo.ip=trace.ip;
        }
        if (trace.hops!=null && !trace.hops.isEmpty()) {
            for (TraceRoute.Hop bean : trace.hops) {
                RouteInfo.HopInfo tb = new RouteInfo.HopInfo();
                tb.ipAddress = bean.ip;
                tb.status = bean.status;
                routeInfo.traceBeanList.add(tb);
            }
        }
        return routeInfo;
    }

    /**
     * Makes one blocking HTTP request per hop, in hop order, on the calling thread, so ten hops
     * mean ten ASN lookups.
     */
    public void resolveAsn(RouteInfo rt){
        if (rt==null || rt.traceBeanList==null || rt.traceBeanList.isEmpty()){
            return;
        }
        for(RouteInfo.HopInfo bean: rt.traceBeanList){
            String answer = AsnLookup.lookupAsn(bean.ipAddress);
            bean.answer = answer;
            // The check comes after the lookup, so the hop in progress still gets its answer
            // before the loop stops.
            if (cancelled) {
                break;
            }
        }
    }

}
