/*
 * Runs work on the main thread through one static main-looper handler and offers two runnable
 * bases that a release flag can stop.
 */
package cn.cc.hi.live.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancelPost(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * Must be posted once to start; each run then calls runImp and reposts itself after the delay.
     */
    public abstract static class RepeatingTask implements Runnable {
        private boolean released = false;
        protected final long delay;

        public RepeatingTask(long delay) {
            this.delay = delay;
        }

        @Override
        public final void run() {
            if (!released) {
                runImp();
                postDelayed(delay, this);
            }
        }

        /**
         * Does not remove the pending callback; the next run sees the flag and neither works nor
         * reposts, ending the loop.
         */
        public void release() {
            released = true;
        }

        protected abstract void runImp();
    }

    /**
     * One-shot task whose run is skipped while released; reset re-arms it for posting again.
     */
    public abstract static class ResettableTask implements Runnable {
        private volatile boolean released = false;

        @Override
        public final void run() {
            if (!released) {
                runImp();
            }
        }

        public void release() {
            released = true;
        }

        public void reset() {
            released = false;
        }

        protected abstract void runImp();
    }
}
