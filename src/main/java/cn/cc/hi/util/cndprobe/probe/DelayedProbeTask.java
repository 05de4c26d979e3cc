/*
 * Wraps a ProbeTask as a Runnable that can also sit in Delayed scheduling. The URL is handed to
 * the task at construction, and run starts the task, printing any exception instead of passing it
 * to the executing thread. The delay is triggerTime minus the current wall-clock milliseconds.
 */
package cn.cc.hi.util.cndprobe.probe;

import cn.cc.hi.util.cndprobe.callback.ProbeTask;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedProbeTask<T> implements Runnable, Delayed {

    private long triggerTime;

    private ProbeTask task;

    public DelayedProbeTask(String url, ProbeTask task) {
        this.task = task;
        task.setUrl(url);
    }

    @Override
    public void run() {
        try {
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getDelay(TimeUnit unit) {
        long delay = triggerTime - System.currentTimeMillis();
        return unit.convert(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        return compareWith(o);
    }

    /**
     * Reports every pair as equal, so queue order does not follow the delays.
     */
    public int compareWith(Delayed o) {
        return 0;
    }
}
