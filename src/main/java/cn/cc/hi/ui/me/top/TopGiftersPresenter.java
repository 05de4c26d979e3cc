/*
 * Pages through a member's top gifters. It keeps the server-supplied offset between requests and
 * reports each page or failure to the callback.
 */
package cn.cc.hi.ui.me.top;

import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.live.net.data.TopGiftListJson;
import cn.cc.hi.live.net.data.TopGifter;

import java.util.List;

import rx.Observer;

public class TopGiftersPresenter {

    private long mid;
    private long offset;
    private String from;

    public TopGiftersPresenter(long mid) {
        this.mid = mid;
    }

    public void refresh(GiftersCallback callback, String from) {
        offset = 0;
        this.from = from;
        requestGifters(callback);
    }

    public void requestGifters(final GiftersCallback callback) {
        MemberApi.getTopGifters(mid, offset, from).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onLoadFailed(e);
            }

            @Override
            public void onNext(Object o) {
                handleResult((TopGiftListJson) o);
            }

            public void handleResult(TopGiftListJson result) {
                // firstPage is computed before offset is updated. refresh sets offset to 0, so the
                // first page reports true; offset then takes the server value, say 20, and the
                // next load-more reports false. A more value of 1 means further pages exist.
                callback.onGiftersLoaded(result.topGifters, result.more == 1, offset == 0);
                offset = result.offset;
            }
        });
    }

    public interface GiftersCallback {
        void onGiftersLoaded(List<TopGifter> data, boolean hasMore, boolean fromRefresh);

        void onLoadFailed(Throwable e);
    }
}
