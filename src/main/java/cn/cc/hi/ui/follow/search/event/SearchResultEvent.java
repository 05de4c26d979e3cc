/*
 * Carries one changed search result item, as its public data field, to event bus subscribers.
 */
package cn.cc.hi.ui.follow.search.event;

public class SearchResultEvent<T> {

    public T data;

    public SearchResultEvent(T data) {
        this.data = data;
    }
}
