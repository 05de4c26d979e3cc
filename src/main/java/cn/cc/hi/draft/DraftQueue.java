/*
 * A first-in, first-out queue on a ConcurrentLinkedQueue that notifies its Observable observers
 * after every add; poll and snapshot notify no one.
 */
package cn.cc.hi.draft;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DraftQueue<T> extends Observable {

    ConcurrentLinkedQueue<T> items;

    int cachedSize;

    public DraftQueue(){
        items = new ConcurrentLinkedQueue<>();
    }

    /**
     * ConcurrentLinkedQueue.size() walks the whole queue, so each call takes time in proportion to
     * its length.
     */
    int size(){
        if(cachedSize != items.size()) {
            cachedSize = items.size();
        }
        return items.size();
    }

    /**
     * 增加元素
     */
    public boolean add(T t) {
        // offer on this unbounded queue returns true for any non-null element and throws
        // NullPointerException for null.
        boolean isSuc = items.offer(t);
        notifyChanged("size changed");
        return isSuc;
    }

    /**
     * 弹出元素
     */
    public T poll() {
        return items.poll();
    }

    public List<T> snapshot() {
        List<T> ret = new ArrayList<T>();
        // toArray copies the queue at one moment, so later adds or polls do not change the
        // returned list.
        Object[] states = items.toArray();
        if(states != null) {
            for (int i = 0; i < states.length; i++) {
                try {
                    ret.add((T) states[i]);
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    public void notifyChanged(String msg){
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // again afterwards.
        setChanged();
        notifyObservers(msg);
    }
}
