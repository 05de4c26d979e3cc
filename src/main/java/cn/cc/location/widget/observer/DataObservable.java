package cn.cc.location.widget.observer;

import android.database.Observable;

public class DataObservable extends Observable<DataObserver> {
    /**
     * Invokes {@link DataObserver#onChanged()} on each observer.
     */
    public void notifyChanged() {
        // Holding the list's own lock keeps registration from changing the list during the walk.
        synchronized(mObservers) {
            // walk the list in reverse order
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    /**
     * Invokes {@link DataObserver#onItemChanged(int)} on each observer.
     * @param pos the changed position
     */
    public void notifyItemChanged(int pos){
        synchronized (mObservers) {
            // Reverse order lets an observer unregister itself in its callback without skipping
            // another observer.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemChanged(pos);
            }
        }
    }
}
