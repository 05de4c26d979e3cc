/*
 * Observable registry holding raw DataSet observers; it defines no notification methods itself.
 */
package cn.cc.location.widget.observer;

import android.database.Observable;

public class DataSetObservable2 extends Observable<DataSet> {
}
