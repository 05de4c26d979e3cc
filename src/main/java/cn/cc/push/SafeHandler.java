package cn.cc.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handler wrapper that posts runnables through weak references.
 */
public class SafeHandler {

    private final Handler.Callback callback = null;
    private final CallbackHandler handler;
    /**
     * One lock is shared by the head and every node, so all list changes are serialised. It must
     * be reentrant, because removeRunnable calls unlink while holding it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Head of the pending-task list; its runnable is null and it is never unlinked, so it keeps
     * every linked node, and through it each posted runnable, strongly reachable until the task
     * runs or is removed.
     */
    final TaskNode tasks;

    public SafeHandler() {
        this.tasks = new TaskNode(lock, null);
        this.handler = new CallbackHandler();
    }

    public SafeHandler(Looper looper) {
        this.tasks = new TaskNode(lock, null);
        this.handler = new CallbackHandler(looper);
    }

    public final boolean post(Runnable r) {
        return this.handler.post(this.wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(this.wrap(r), delayMillis);
    }

    /**
     * Cancels only the most recently posted, still pending wrapper of this exact runnable, matched
     * by identity and not by equals. After post(r) twice, one call cancels the second post and the
     * first still runs. A runnable that already ran is no longer in the list, so nothing is
     * removed.
     */
    public final void removeCallbacks(Runnable runnable) {
        TaskRunnable runnableWrapper = this.tasks.removeRunnable(runnable);
        if (runnableWrapper != null) {
            this.handler.removeCallbacks(runnableWrapper);
        }
    }

    /**
     * Each post gets a fresh node and wrapper, inserted right after the head, so the list runs
     * newest first.
     */
    private TaskRunnable wrap(Runnable runnable) {
        Objects.requireNonNull(runnable, "Runnable can't be null");
        TaskNode node = new TaskNode(lock, runnable);
        this.tasks.insert(node);
        return node.runnableWrapper;
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef = null;

        CallbackHandler() {
        }

        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.callbackRef == null) {
                return;
            }
            Handler.Callback callback = this.callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * The Handler is given this wrapper instead of the caller's runnable. It refers to its node
     * and runnable only weakly, and the node's place in the list keeps both reachable.
     */
    static class TaskRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            TaskNode node = this.nodeRef.get();
            // Unlinking before running means a removeCallbacks call made from inside the runnable,
            // or later, finds nothing to remove.
            if (node != null) {
                node.unlink();
            }

            // If the runnable is no longer reachable, it is skipped without error.
            if (runnable != null) {
                runnable.run();
            }

        }
    }

    /**
     * Node of a doubly linked list of pending tasks; the head node holds no runnable.
     */
    static class TaskNode {
        TaskNode prev;
        Lock lock;
        TaskNode next;
        final Runnable runnable;
        final TaskRunnable runnableWrapper;

        /**
         * Calling this on a node that is already unlinked changes nothing, because prev and next
         * are null, and the wrapper is still returned.
         */
        public TaskRunnable unlink() {
            this.lock.lock();
            try {
                TaskNode prev = this.prev;
                if (prev != null) {
                    prev.next = this.next;
                }
                TaskNode next = this.next;
                if (next != null) {
                    next.prev = prev;
                }

                this.prev = null;
                this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.runnableWrapper;
        }

        /**
         * Splices taskNode in directly after this node: head <-> A becomes head <-> taskNode <->
         * A.
         */
        public void insert(TaskNode taskNode) {
            this.lock.lock();
            try {
                TaskNode next = this.next;
                if (next != null) {
                    next.prev = taskNode;
                }
                taskNode.next = next;
                this.next = taskNode;
                taskNode.prev = this;

            } finally {
                this.lock.unlock();
            }

        }

        public TaskRunnable removeRunnable(Runnable runnable) {
            this.lock.lock();

            try {
                for (TaskNode node = this.next; node != null; node = node.next) {
                    if (node.runnable == runnable) {
                        return node.unlink();
                    }
                }
            } finally {
                this.lock.unlock();
            }

            return null;
        }

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.runnableWrapper = new TaskRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }
    }
}
