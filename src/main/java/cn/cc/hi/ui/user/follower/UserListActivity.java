/*
 * Base screen for a paged member list with pull-to-refresh and load-more. Subclasses supply the
 * title and a FollowListPresenter, and the screen passes itself as the callback. It calls
 * detachView to load from the start and attachView to load the next page. Results arrive through
 * onListLoaded or onInfoLoaded, which replace or append rows, close the refresh indicators and
 * switch between the list and the empty view. Sample events from follow changes update the
 * matching rows.
 */
package cn.cc.hi.ui.user.follower;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.Sample;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UserListActivity extends BaseActivity
        implements FollowListPresenter.FollowListCallback {
    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView mRecycler;
    @BindView(R.id.member_list_empty_view)
    CustomEmptyView mEmpty;
    @BindView(R.id.nav_bar)
    CommonNavBar navBar;
    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;

    private FollowerAdapter adapter;
    private FollowListPresenter loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // initLoader runs first, so a null loader finishes the screen; initViews still runs
        // afterwards.
        initLoader();
        initViews();
    }

    private void initLoader() {
        loader = createLoader();
        if (loader == null) {
            finish();
            return;
        }
        // The first load goes through detachView, the reset-and-load entry, and the progress hub
        // stays up until a callback hides it.
        loader.detachView(this);
        showLoading();
    }

    private void initViews() {
        navBar.setTitle(getTitleText());
        mEmpty.setDescAndImage(getString(R.string.follow_list_empty_des), R.mipmap.image_no_data);

        mRefresh.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
        mRefresh.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
        mRefresh.setEnableOverScrollBounce(false);
        adapter = new FollowerAdapter(rlLoading);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);
        // With no item animator, replaced or appended rows appear without animation.
        mRecycler.setItemAnimator(null);
    }

    /**
     * Pull-to-refresh restarts from the first page, while load-more continues at the loader's
     * stored offset.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        loader.detachView(this);
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        loader.attachView(this);
    }

    protected void showLoading() {
        ProgressHub2.show(this);
    }

    protected void hideLoading() {
        ProgressHub2.dismiss(this);
    }

    @Override
    public void onListLoaded(List<MemberInfoBean> users, boolean more, boolean reset) {
        // Results that arrive after finish() are dropped.
        if (isFinishing()) return;
        hideLoading();
        // reset replaces the rows and any other page is appended. Load-more is turned off once the
        // server reports that no more pages remain.
        if ((reset)) {
            adapter.setData(users);
        } else {
            adapter.appendData(users);
        }
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        mRefresh.setNoMoreData(!more);
        updateEmptyState();
    }

    @Override
    public void onInfoLoaded(ErrorInfo info) {
        if (isFinishing()) return;
        hideLoading();
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        updateEmptyState();
        ToastUtil.showShort(info.message);
    }

    /**
     * Shows the empty view in place of the list whenever the adapter has no rows.
     */
    public void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            mRecycler.setVisibility(View.GONE);
            mEmpty.show();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mEmpty.hide();
        }
    }

    /**
     * Runs on the main thread and hands each follow status change to the adapter so the rows
     * reflect it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChange(Sample sample) {
        if (sample == null) return;
        adapter.updateFollowStatus(sample);
    }

    protected abstract String getTitleText();

    protected abstract FollowListPresenter createLoader();
}
