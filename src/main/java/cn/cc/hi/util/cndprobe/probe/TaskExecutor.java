/*
 * Offers one shared thread pool for probe work. The pool keeps one core thread and queues up to
 * four waiting tasks; beyond that it starts extra threads without limit, and idle extra threads
 * end after 60 seconds. shutdown stops the pool only while tasks are running, and submit builds a
 * new pool after a shutdown.
 */
package cn.cc.hi.util.cndprobe.probe;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private ThreadPoolExecutor executor;

    private static volatile TaskExecutor instance = new TaskExecutor();
    private static volatile Handler mainHandler;

    public static TaskExecutor getInstance() {
        // The main-thread Handler is created on the first call; the executor already exists from
        // static initialisation.
        if (mainHandler == null) {
            synchronized (TaskExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable runnable) {
        try {
            if (executor != null) {
                if (executor.isShutdown()) {
                    createExecutor();
                }
                return executor.submit(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private TaskExecutor() {
        createExecutor();
    }

    private void createExecutor() {
        // A rejected task is dropped silently, but submit still returns its Future, which then
        // never completes on its own.
        executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(4), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //被拒绝的任务直接丢弃
            }
        });
    }

    public void shutdown() {
        try {
            if (executor == null) {
                return;
            }
            // An idle pool is left running; otherwise shutdownNow interrupts running tasks and
            // drops queued ones.
            if (!executor.isShutdown() && executor.getActiveCount() > 0) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
