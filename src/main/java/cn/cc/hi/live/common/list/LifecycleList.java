/*
 * Ties a list's change notifications to an Android lifecycle owner. bind attaches one observer to
 * the owner and stores the listener, and subclasses call notifyDataChanged or
 * notifyItemRangeInserted after changing their data. A notification made while the owner is not
 * resumed still reaches the listener at once. It also sets a pending flag, so the observer sends
 * one more full refresh on the next ON_RESUME. On ON_DESTROY the observer detaches itself and
 * drops both listeners.
 */
package cn.cc.hi.live.common.list;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 可感知生命周期的数据链表
 */
public abstract class LifecycleList<T> {

    /**
     * 数据集监听
     */
    public interface DataSetListener {
        void onDataSetChanged();
    }

    /**
     * 每次更新一段数据
     */
    public interface ItemRangeListener extends DataSetListener {
        void onItemRangeInserted(int positionStart, int itemCount);
    }

    private LifecycleOwner lifecycleOwner;

    protected DataSetListener dataSetListener;
    /**
     * Same object as dataSetListener when that listener implements ItemRangeListener, otherwise
     * null; bind keeps the two in step.
     */
    protected ItemRangeListener rangeListener;

    /**
     * Gets lifecycle callbacks through the annotated methods; only the resume and destroy handlers
     * do any work.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (pendingRefresh) {
                pendingRefresh = false;
                notifyDataChanged();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // After this, notifications find no listener and go nowhere until bind is called
            // again.
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            rangeListener = null;
            dataSetListener = null;
        }
    };

    public void bind(LifecycleOwner lifecycleOwner, DataSetListener listener) {
        // A null listener means unbind: the observer leaves the current owner and the data
        // listeners are cleared. If nothing was bound, this does nothing.
        if (listener == null) {
            if (this.lifecycleOwner != null) {
                this.lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                this.lifecycleOwner = null;
                this.dataSetListener = null;
                this.rangeListener = null;
            }
            return;
        }
        if (this.lifecycleOwner != null && this.lifecycleOwner != lifecycleOwner) {
            this.lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        this.lifecycleOwner = lifecycleOwner;
        // A newly added observer is brought up to the owner's current state, so binding to an
        // owner that is already resumed runs onResume at once and flushes any pending refresh.
        this.lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);

        dataSetListener = listener;
        if (listener instanceof ItemRangeListener) {
            rangeListener = (ItemRangeListener) listener;
        } else {
            rangeListener = null;
        }
    }

    /**
     * 是否有挂起的更新动作
     */
    private boolean pendingRefresh = false;

    /**
     * 通知更新数据
     */
    protected void notifyDataChanged() {
        // Example: called while paused, the listener fires now and once more when the owner
        // resumes; by that second call the owner is resumed, so no new flag is set.
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            //如果当前的owner未处于resumed状态，标记为在resume时再次通知
            pendingRefresh = true;
        }
        if (dataSetListener != null) {
            dataSetListener.onDataSetChanged();
        }
    }

    /**
     * 通知更新数据变更项
     */
    protected void notifyItemRangeInserted(int positionStart, int itemCount) {
        // The flag is set before the zero-count check, so even an empty insert while not resumed
        // leads to a full refresh on resume.
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            //如果当前的owner未处于resumed状态，标记为在resume时再次通知
            pendingRefresh = true;
        }
        if (itemCount == 0) {
            return;
        }
        // A listener without range support falls back to a full data-set change.
        if (rangeListener != null) {
            rangeListener.onItemRangeInserted(positionStart, itemCount);
        } else if (dataSetListener != null) {
            dataSetListener.onDataSetChanged();
        }
    }
}
