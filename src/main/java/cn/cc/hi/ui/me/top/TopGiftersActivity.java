/*
 * Screen listing a member's top gifters in a paged, pull-to-refresh list. onCreate builds the
 * presenter from the intent's member id, which starts the first load, then sets up the toolbar,
 * empty view, refresh callbacks and adapter. The presenter reports back through onGiftersLoaded or
 * onLoadFailed. Both end the refresh and load-more animations, and a successful load replaces or
 * extends the adapter's rows before the screen toggles between the list and the empty view.
 */
package cn.cc.hi.ui.me.top;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.TopGifter;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.postdetail.widget.CommonToolbar;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class TopGiftersActivity extends BaseActivity implements TopGiftersPresenter.GiftersCallback {

    @BindView(R.id.member_list_recycler_view)
    RecyclerView mRecycler;

    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout mRefresh;

    @BindView(R.id.member_list_empty_view)
    CustomEmptyView mEmpty;

    @BindView(R.id.member_list_toolbar)
    CommonToolbar mToolbar;

    private TopGiftersPresenter presenter;

    private TopGifterAdapter adapter;

    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_gifters);
        initPresenter();
        initViews();

        // Runs after initViews, so this title icon and click handler replace the ones set there:
        // index 1 finishes the screen, and any other index opens SeekFriendsActivity.
        mToolbar.setTitle(getToolbarTitle(), R.mipmap.ic_navbar_back, 0);
        mToolbar.setToolbarClickListener(index -> {
            if (index == 1) {
                finish();
            } else {
                SeekFriendsActivity.start(this);
            }
        });

    }

    private void initPresenter() {
        // createPresenter stores fromSource before returning, so the first refresh below already
        // has it; a null result means the intent carried no usable member id.
        presenter = createPresenter();
        if (presenter == null) {
            finish();
        } else {
            presenter.refresh(this, fromSource);
            ProgressHub2.show(this);
        }
    }

    private void initViews() {
        mToolbar.setTitle(getToolbarTitle(), R.mipmap.icon_arrow_left, 0);
        mToolbar.setToolbarClickListener(index -> {
            if (index == 1) {
                finish();
            }
        });
        mEmpty.setDescAndImage(getString(R.string.top_gifter_list_empty_des), R.mipmap.image_no_data);

        // Load-more requests the page at the presenter's current offset; refresh resets that
        // offset to zero and resends the stored source.
        mRefresh.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> {
            presenter.requestGifters(this);
        });
        mRefresh.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> {
            presenter.refresh(this, fromSource);
        });
        mRefresh.setEnableOverScrollBounce(true);
        adapter = new TopGifterAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);
        mRecycler.setItemAnimator(null);
    }

    @Override
    public void onGiftersLoaded(List<TopGifter> gifters, boolean hasMore, boolean firstPage) {
        // Results can arrive after the activity has started finishing; returning here skips
        // touching its views and the progress dialog.
        if (isFinishing()) {
            return;
        }
        ProgressHub2.dismiss(this);

        if (firstPage) {
            adapter.setData(gifters);
        } else {
            adapter.appendData(gifters);
        }
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        // A false hasMore tells the refresh layout to stop offering load-more until a later result
        // sets it back.
        mRefresh.setNoMoreData(!hasMore);
        refreshEmptyState();
    }

    @Override
    public void onLoadFailed(Throwable e) {
        if (isFinishing()) {
            return;
        }
        ProgressHub2.dismiss(this);
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        refreshEmptyState();

        ToastUtil.showShort(e.getMessage());
    }

    /**
     * Shows the empty view only when the adapter holds no rows, so a failed load-more with rows
     * already shown keeps the list visible.
     */
    public void refreshEmptyState() {
        if (adapter.getItemCount() == 0) {
            mRecycler.setVisibility(View.GONE);
            mEmpty.show();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mEmpty.hide();
        }
    }

    protected String getToolbarTitle() {
        return getString(R.string.live_top_gifter);
    }

    protected TopGiftersPresenter createPresenter() {
        // 0 is both the default and the rejected value, so a missing or zero member id closes the
        // screen.
        long mid = getIntent().getLongExtra("bundle_mid", 0L);
        if (mid == 0L) {
            finish();
            return null;
        } else {
            fromSource = getIntent().getStringExtra("from");
            return new TopGiftersPresenter(mid);
        }
    }
}
