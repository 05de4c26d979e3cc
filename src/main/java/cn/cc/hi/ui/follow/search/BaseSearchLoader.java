/*
 * Fetches search results page by page from an Observable that subclasses supply, and passes each
 * page to a DataCallback. load stores the keyword, sets the offset to zero and cancels any
 * unfinished request, then fetches. fetchNext reads the stored keyword and offset, and each
 * response moves the offset to the value the server returned. A page counts as a refresh when the
 * offset is still zero at the moment its response arrives.
 */
package cn.cc.hi.ui.follow.search;

import android.os.Parcelable;

import cn.cc.hi.data.DataCallback;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.search.BaseSearchJson;

import rx.Subscription;
import rx.Observable;
import rx.Observer;

public abstract class BaseSearchLoader<T> {

  /**
   * The position to request next, where zero means the first page; it is set from each response's
   * offset field.
   */
  private long offset;
  private String keyword;
  private Subscription subscription;

  public void load(String keyword, DataCallback<T> callback) {
    // 保存关键字
    this.keyword = keyword;
    // 重置偏移量
    offset = 0;

    // 停止获取其他 Loader 的结果
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }

    // 开始搜索请求
    fetchNext(callback);
  }

  public void fetchNext(DataCallback<T> callback) {
    subscription = requestSearch(keyword, offset)
        .subscribe(new Observer<BaseSearchJson<T>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // Errors go to the shared handler and also to the callback, so the screen can stop its
            // loading indicators.
            ErrorHandler.handleError(e);
            callback.onError(e);
          }

          @Override
          public void onNext(BaseSearchJson<T> baseSearchJson) {
            handleResult(baseSearchJson);
          }

          public void handleResult(BaseSearchJson<T> baseSearch) {
            if (baseSearch != null) {
              // offset is read before it is updated, so the first response of a query reports
              // fromRefresh as true; only more == 1 counts as having more pages.
              callback.onData(baseSearch.list, offset == 0L,
                  baseSearch.more == 1);
              offset = baseSearch.offset;
            } else {
              // A null response still reports a page with no data and no more pages, so the
              // callback can stop its spinners.
              callback.onData(null, offset == 0L, false);
            }
          }
        });
  }

  protected abstract Observable<BaseSearchJson<T>> requestSearch(String keyword, long offset);
}
