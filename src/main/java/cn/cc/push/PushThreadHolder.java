/*
 * Lazily creates one shared background HandlerThread, through which callers post, delay and cancel
 * runnables via a SafeHandler bound to its looper. getInstance uses double-checked locking on the
 * volatile field, so concurrent first calls create a single thread.
 */
package cn.cc.push;

import android.os.HandlerThread;
import android.os.Process;

public final class PushThreadHolder {
    private static volatile PushThread instance;

    public static PushThread getInstance() {
        if (instance == null) {
            synchronized (PushThread.class) {
                if (instance == null) {
                    instance = new PushThread("PHT", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }

        return instance;
    }

    public static class PushThread extends HandlerThread {
        final SafeHandler handler;

        private PushThread(String name, int priority) {
            super(name, priority);
            // The thread must start before getLooper is called, because HandlerThread returns null
            // for an unstarted thread and otherwise waits until its looper exists.
            this.start();
            this.handler = new SafeHandler(this.getLooper());
        }

        public void post(Runnable runnable) {
            this.handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            this.handler.postDelayed(runnable, delayMillis);
        }

        public void removeCallbacks(Runnable runnable) {
            this.handler.removeCallbacks(runnable);
        }
    }
}
