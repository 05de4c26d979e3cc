/*
 * Builds OkHttp dispatchers backed by their own named thread pool.
 */
package cn.cc.hi.upload.executor;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.internal.Util;

public class ExecutorFactory {

    public static Dispatcher newDispatcher(String name) {
        // Zero core threads, no thread cap, a 60-second idle timeout and a SynchronousQueue: each
        // call gets an idle thread or a new one. Threads are non-daemon and named "OkHttp-" plus
        // name.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp-" + name, false));
        return new Dispatcher(executor);
    }
}
