/*
 * Empty generic type, used raw as DataSetObservable2's observer type.
 */
package cn.cc.location.widget.observer;

public class DataSet<T> {
}
