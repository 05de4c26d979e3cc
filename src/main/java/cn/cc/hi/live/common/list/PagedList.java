/*
 * Adds the two callback contracts that a paged subclass reports through: one for a full reload and
 * one for appending the next page.
 */
package cn.cc.hi.live.common.list;

/**
 * 带分页的数据链表
 */
public abstract class PagedList<T> extends LifecycleList<T> {

    /**
     * 刷新数据事件
     */
    public interface RefreshListener {
        void onRefreshSucceeded();

        void onRefreshFailed(int code, String message);
    }

    /**
     * 分页事件
     */
    public interface LoadMoreListener {
        void onLoadMoreSucceeded(boolean hasMore);

        void onLoadMoreFailed(String reason);
    }

}
