/*
 * Keeps one push connection thread running inside a daemon work service and drives its heartbeat.
 * startWork starts a worker. When the thread reports a connection, an Rx timer waits the route's
 * heartbeat interval and calls scheduleHeartbeat, while a disconnect or a timer error starts a new
 * worker. stopService sets a static flag that blocks new threads and makes shouldStopService
 * return true; stopWork also shuts down the thread and the timer. The thread, the timer
 * subscription and the stop flag are static, so all instances in the process share them.
 */
package cn.cc.hi.push.service;

import android.content.Intent;
import android.os.IBinder;

import cn.cc.push.PushThreadHolder;

import com.zy.push.daemon.AbsWorkService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class DaemonService extends AbsWorkService {

    public static Boolean sShouldStopService = false;
    // 是否 任务完成, 不再需要服务运行?
    public static void stopService() {
        //我们现在不再需要服务运行了, 将标志位置为 true
        sShouldStopService = true;
        cancelScheduledWork();
    }

    public static Subscription subscription;

    private static PushConnectionThread workerThread;

    /**
     * Shuts down and interrupts the thread, then cancels the heartbeat timer. The finally block
     * clears workerThread even if shutdown throws, and every failure is swallowed.
     */
    private static void stopWorker() {
        try {
            if (workerThread != null) {
                workerThread.shutdown();
                workerThread.interrupt();
                workerThread = null;
            }
        } catch (Exception e) {

        } finally {
            workerThread = null;
        }

        try {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private int retryCount = 0;

    /**
     * Does nothing while a live worker exists. Otherwise it stops any dead thread and pending
     * timer, gives up after 5 attempts, and posts thread creation to PushThreadHolder.
     */
    private synchronized void startWorker() {
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }

        stopWorker();
        if (retryCount >= 5) {
            return;
        }

        PushThreadHolder.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                createWorkerThread();
            }
        }, workerThread == null ? 0 : 5 * 1000 * 2);

    }

    private synchronized void createWorkerThread() {
        // Checked again here because creation is posted, so stopService or another worker may have
        // run in between.
        if (sShouldStopService || (workerThread != null && workerThread.isAlive())) {
            return;
        }
        try {
            // Counted per attempt and reset by either callback, so reaching 5 takes five attempts
            // with no connect or disconnect callback in between.
            retryCount++;
            workerThread = new PushConnectionThread(new ConnectionListener() {
                @Override
                public void onConnected(Route route) {
                    retryCount = 0;

                    // Cancelling the previous timer keeps at most one pending heartbeat.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    // Observable.timer emits once after route.heartbeat milliseconds. A missing
                    // worker at that point, or a timer error, starts a new one.
                    subscription = Observable
                            .timer(route.heartbeat, TimeUnit.MILLISECONDS)
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                }
                            })
                            .doOnUnsubscribe(new Action0() {
                                @Override
                                public void call() {
                                }
                            })
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    if (workerThread != null) {
                                        workerThread.scheduleHeartbeat();
                                    } else {
                                        startWorker();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    startWorker();
                                }
                            });
                }

                @Override
                public void onDisconnected() {
                    retryCount = 0;

                    startWorker();
                }
            });

            workerThread.start();

        } catch (Exception e) {

            if (retryCount < 5) {
                startWorker();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return sShouldStopService;
    }

    // 这里执行具体的启动服务逻辑
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        startWorker();
    }

    // 这里执行具体的关闭服务的逻辑
    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopService();
        stopWorker();
    }

    // 任务是否正在运行?
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Running is judged by the heartbeat timer subscription, not by whether the thread is
        // alive.
        return subscription != null && !subscription.isUnsubscribed();
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }

}
