/*
 * Empty marker type; DataItemObservable registers instances of it as observers.
 */
package cn.cc.location.widget.observer;

public class DataItem {
}
