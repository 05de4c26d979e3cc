/*
 * Receives paged results, a list with end and first-page flags, or an error.
 */
package cn.cc.hi.data;

import java.util.List;

public interface DataCallback<T> {

    void onError(Throwable t);

    void onData(List<T> data, boolean isEnd, boolean isFirst);

}
