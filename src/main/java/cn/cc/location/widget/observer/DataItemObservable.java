/*
 * Observable registry whose observers are DataItem instances; it adds no notify methods.
 */
package cn.cc.location.widget.observer;

import android.database.Observable;

public class DataItemObservable extends Observable<DataItem> {
}
