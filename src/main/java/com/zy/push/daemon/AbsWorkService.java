package com.zy.push.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a long-running work service. Each start asks the subclass whether the work should stop
 * (then stopWork and the service ends) or, if it is not running yet, starts it; the service asks
 * the system to restart it after being killed while the work is wanted. cancelScheduledWork ends
 * the running service so it is not restarted.
 */
public abstract class AbsWorkService extends Service {

    private static AbsWorkService running;

    /**
     * True when the work is finished and the service should not run any more.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void v);

    /**
     * Called when the service goes away: destroyed, or its task removed by the user.
     */
    public abstract void onServiceKilled(Intent rootIntent);

    public static void cancelScheduledWork() {
        AbsWorkService service = running;
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean stop = shouldStopService(intent, flags, startId);
        if (stop != null && stop) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        Boolean workRunning = isWorkRunning(intent, flags, startId);
        if (workRunning == null || !workRunning) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        onServiceKilled(null);
        super.onDestroy();
    }
}
