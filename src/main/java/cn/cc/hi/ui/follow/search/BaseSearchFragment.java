/*
 * Shows one page of search results: a RecyclerView inside a pull-to-refresh layout, with an empty
 * view shown instead when there are no rows. search starts a fresh query through the loader,
 * pull-down reruns the stored keyword, and pull-up asks the loader for the next page. The loader
 * answers through onData or onError, which fill the adapter and reset the refresh layout.
 * Subclasses supply the loader and the adapter, and SearchResultEvent messages update a single row
 * in place.
 */
package cn.cc.hi.ui.follow.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.DataCallback;
import cn.cc.hi.ui.base.EventBusFragment;
import cn.cc.hi.ui.follow.search.event.SearchResultEvent;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSearchFragment extends EventBusFragment
    implements DataCallback<Parcelable> {

  @BindView(R.id.recycler)
  RecyclerView mRecycler;

  @BindView(R.id.refresh)
  SmartRefreshLayout mRefresh;

  @BindView(R.id.empty)
  CustomEmptyView mEmpty;

  private BaseSearchAdapter adapter;
  private BaseSearchLoader loader;
  /**
   * The last keyword passed to search; it becomes null after clearSearch, and pull-down then
   * reloads nothing.
   */
  private String keyword;

  public BaseSearchFragment() {
    // These abstract factories run inside this constructor, before the subclass's own field
    // initializers, so they must not depend on subclass fields.
    loader = createLoader();
    adapter = createAdapter();
  }

  protected abstract BaseSearchLoader createLoader();

  protected abstract BaseSearchAdapter createAdapter();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_topic_search, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    bindListeners();

    initRecycler();

    // Touching the empty view's root also hides the keyboard, as it does for the list; if the root
    // is not found, the null check skips it.
    hideKeyboardOnTouch(mEmpty.findViewById(R.id.empty_root_view));
  }

  private void bindListeners() {
    mRefresh.setOnRefreshListener((OnRefreshListener) this::onRefresh);
    mRefresh.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
  }

  /**
   * 下拉刷新
   */
  private void onRefresh(RefreshLayout refreshLayout) {
    // With no keyword there is nothing to reload, so the spinner is stopped at once rather than
    // waiting for a callback that will never come.
    if (TextUtils.isEmpty(keyword)) {
      mRefresh.finishRefresh();
      return;
    }
    loader.load(keyword, this);
  }

  /**
   * 上拉加载更多
   */
  private void onLoadMore(RefreshLayout refreshLayout) {
    // Continues from the loader's stored keyword and offset, not from this fragment's keyword
    // field.
    loader.fetchNext(this);
  }

  private void initRecycler() {
    mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecycler.setAdapter(adapter);
    hideKeyboardOnTouch(mRecycler);
  }

  private void hideKeyboardOnTouch(View view) {
    if (view == null) {
      return;
    }

    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(v);
        // Returning false leaves the touch unconsumed, so scrolling and clicks still work.
        return false;
      }
    });
  }

  protected void search(String keyword) {
    // load resets the loader's offset to zero, so the first page of the new query arrives as a
    // refresh and replaces the list.
    loader.load(keyword, this);
    this.keyword = keyword;
  }

  protected void clearSearch() {
    keyword = null;
    adapter.clearItems();
    updateEmptyState();
  }

  @Override
  public void onData(List<Parcelable> data, boolean fromRefresh, boolean hasMore) {
    // fromRefresh is true for the first page of a query, which replaces the list and records the
    // keyword; later pages are appended.
    if (fromRefresh) {
      adapter.setData(data, keyword);
    } else {
      adapter.appendData(data);
    }

    // The bound views may be null when a response arrives with no view present; in that case only
    // the adapter is updated.
    if (mRefresh != null) {
      mRefresh.finishRefresh();

      // When hasMore is false, pull-up is turned off and the layout is marked as having no more
      // data; when it is true, both are turned back on.
      if (hasMore) {
        mRefresh.setEnableLoadMore(true);
        mRefresh.setNoMoreData(false);
      } else {
        mRefresh.setEnableLoadMore(false);
        mRefresh.setNoMoreData(true);
      }

      // Both finish calls run, whichever gesture started the request, because the callback does
      // not say which one it was.
      mRefresh.finishLoadMore();
    }

    updateEmptyState();
  }

  @Override
  public void onError(Throwable e) {
    if (mRefresh != null) {
      mRefresh.finishRefresh();

      mRefresh.finishLoadMore();
    }

    updateEmptyState();
  }

  private void updateEmptyState() {
    // The list is shown only if the adapter holds at least one row; after an error, rows that were
    // already loaded stay visible.
    if (adapter != null &&
        adapter.getItemCount() > 0) {
      // 显示 list
      if (mRefresh != null && mEmpty != null) {
        mRefresh.setVisibility(View.VISIBLE);
        mEmpty.hide();
      }
    } else {
      // 显示 empty
      if (mRefresh != null && mEmpty != null) {
        mRefresh.setVisibility(View.GONE);
        mEmpty.show();
      }
    }
  }

  /**
   * Runs on the main thread because it changes the adapter; an item not found in this list changes
   * nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateInfo(SearchResultEvent<Parcelable> event) {
    adapter.updateItem(event.data);
  }

}
