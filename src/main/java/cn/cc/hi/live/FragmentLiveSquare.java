/*
 * Hosts the live square list inside a pull-to-refresh layout. The list view comes from
 * LiveConfigManager as a LoadingView2 that also loads data: pulling down calls its refresh,
 * pulling up calls loadMore, and it reports back through onLoadingFinished and onLoadingDone.
 * Those callbacks stop the header or footer animation, switch load-more from hasMore and show or
 * hide the empty view. A refresh starts on the first data load, on each showing of the fragment,
 * on a refresh bus event and on a login change while visible. lastRefreshTime, stamped when a load
 * finishes, decides whether showing the fragment jumps back to the top.
 */
package cn.cc.hi.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.AccountManager.OnLoginStateChangeListener;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.config.LiveConfigManager.LoadingView2;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.views.ViewLiveSquare;
import cn.cc.hi.ui.base.LazyFragment2;
import cn.cc.hi.ui.home.ListState;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Map;

import javax.annotation.Nonnull;

public class FragmentLiveSquare extends LazyFragment2 implements OnLoginStateChangeListener, LoadingView2.OnLoadingFinishListener, SimpleImmersionOwner {

    /**
     * Assigned by ButterKnife.bind in initViews and set back to null by unbind in onDestroyView,
     * so callbacks arriving later must check them.
     */
    @BindView(R.id.v_status_bar)
    View statusBar;
    @BindView(R.id.nav_bar)
    View navBar;
    @BindView(R.id.nav_bar_out1)
    View navBarOut1;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;


    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.empty_recommend_info)
    TextView emptyInfoText;

    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;

    /**
     * Returned by bind and used in onDestroyView to clear the bound fields.
     */
    private Unbinder unbinder;
    /**
     * Both the list view added to refreshLayout and its loader; every use is null-checked because
     * it is set only in initViews and may be cleared in onDestroyView.
     */
    private LoadingView2 presenter;

    /**
     * Wall-clock millis when the last load finished; starting at 0 makes the first refreshIfStale
     * gap exceed five minutes and take the resetToTop path.
     */
    private long lastRefreshTime;

    /**
     * Receives the lifecycle and visibility calls forwarded below so the status bar setup in
     * initImmersionBar applies to this fragment.
     */
    private SimpleImmersionProxy immersionBar = new SimpleImmersionProxy(this);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_square, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        // Binding must run first, since every line after it reads bound views.
        unbinder = ButterKnife.bind(this, rootView);

        navBar.setVisibility(View.VISIBLE);
        navBarOut1.setVisibility(View.GONE);


        // rlLoading is handed to the presenter as the container for its own loading display.
        presenter = LiveConfigManager.createLiveSquare(rootView.getContext(), this, rlLoading);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 1 places the list after the layout's first child, and the full-size params make it
        // fill the refresh area.
        refreshLayout.addView(presenter, 1, lp);
        presenter.setOnLoadingFinishListener(this);
        // Pull-down calls refresh(false) on the presenter; the autoRefresh in resetToTop also ends
        // up here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@Nonnull RefreshLayout refreshLayout) {
                if (FragmentLiveSquare.this.presenter != null) {
                    FragmentLiveSquare.this.presenter.refresh(false);
                }
            }
        });
        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // The result comes back through onLoadingDone, which ends the footer animation.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (FragmentLiveSquare.this.presenter != null) {
                    FragmentLiveSquare.this.presenter.loadMore();
                }
            }
        });




        // A rate of 1.0 limits the pull-down distance to the header's own height.
        refreshLayout.setHeaderMaxDragRate(1.0f);
        // Load-more starts enabled; each finished load then sets it from hasMore.
        refreshLayout.setEnableLoadMore(true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionBar.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Only a ViewLiveSquare presenter is destroyed and dropped; unbinding afterwards nulls
        // every bound view, which the refreshLayout null checks in the callbacks guard against.
        super.onDestroyView();
        if (presenter != null) {
            if (presenter instanceof ViewLiveSquare) {
                ((ViewLiveSquare) presenter).destroy();
                presenter = null;
            }
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void loadData() {
        resetToTop();
    }

    /**
     * Shows the empty view when size is zero or less, with the configured text or the bundled
     * string when that text is empty; a size of 5 hides it.
     */
    private void updateEmptyState(int size) {
        if (size <= 0) {
            String text = LiveConfigManager.getIndexEmptyText();
            if (text.isEmpty()) {
                text = getString(R.string.live_square_is_empty);
            }
            emptyInfoText.setText(text);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFinished(boolean isRefresh, String msg, int listSize, boolean hasMore) {
        resetLoadState();
        // After onDestroyView the bound views are gone, so nothing below may run.
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(hasMore);
        lastRefreshTime = System.currentTimeMillis();
        if (isRefresh) {
            updateEmptyState(listSize);
        } else {
            // The message is chosen by whether a network is available at this moment.
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                emptyInfoText.setText(R.string.customemptyview_1002);
            } else {
                emptyInfoText.setText(R.string.hi_live_net_error);
            }
            emptyView.setVisibility(View.VISIBLE);
            ToastUtil.showShort(msg);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        refreshIfStale();

        if (presenter != null) {
            presenter.onVisible();
        }
        LiveReporter.reportEnterSquare();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        if (presenter != null) {
            presenter.onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && lastRefreshTime < 0) {
            refreshIfStale();
        }
        // Runs on every resume, independent of the refresh check above.
        trackPageView();
    }

    private void trackPageView() {
        // Adds this page's module and page codes to the common properties and records the view;
        // when analytics are enabled it also closes the timed view event and opens the next one.
        Map<String, String> pgProperties = AnalyticsManager.getCommonProperties();
        pgProperties.put("module", "100000");
        pgProperties.put("page_name", "100100");
        AnalyticsManager.trackView(pgProperties);
        if (AnalyticsManager.enabled) {
            AnalyticsManager.trackEventEnd("_view", "100112", pgProperties);
            AnalyticsManager.markEventStart("100109");
        }
    }

    private void refreshIfStale() {
        // Without bound views there is nothing to refresh.
        if (refreshLayout == null) return;
        // Example: a load that finished 360000 ms ago exceeds 300000, so the list resets with the
        // header animation and a scroll to top; at 120000 ms the presenter refreshes in place
        // without either.
        if (System.currentTimeMillis() - lastRefreshTime > 300000) { // 5 minutes
            resetToTop();
        } else {
            if (presenter != null) {
                presenter.refresh(false);
            }
        }
    }

    private void resetLoadState() {
    }

    @Override
    public void onLoadingDone(boolean isRefresh, String msg, boolean hasMore) {

        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(hasMore);
        }
        if (!isRefresh) {
            ToastUtil.showShort(msg);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The login listener added here is removed in onDetach; the refresh event observer is tied
        // to this fragment as its lifecycle owner.
        super.onAttach(context);
        AccountManager.INSTANCE.addOnUserLoginStateChangedListener(this);
        com.jeremyliao.liveeventbus.LiveEventBus.get("event_refresh", ListState.class).observe(this, event -> onRefreshEvent(event));
    }

    /**
     * The event's list state is ignored; any refresh event resets the list to the top.
     */
    private void onRefreshEvent(ListState listState) {
        resetToTop();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        AccountManager.INSTANCE.removeOnUserLoginStateChangedListener(this);
    }

    /**
     * autoRefresh shows the header and fires the refresh listener, which calls
     * presenter.refresh(false); scrollToTop then moves the list up. Each call is skipped when its
     * view or presenter is absent.
     */
    public void resetToTop() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        if (presenter != null) {
            presenter.scrollToTop();
        }
    }

    @Override
    public void onLoginStateChange(boolean isLogin) {
        if (presenter != null && isVisible()) {
            presenter.refresh(false);
        }
    }

    /**
     * Returning true enables the immersion proxy for this fragment.
     */
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * This and the following overrides pass each lifecycle event on to the immersion proxy after
     * the normal handling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionBar.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionBar.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionBar.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionBar.onConfigurationChanged(newConfig);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        if (getActivity() != null) {
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = ImmersionBar.getStatusBarHeight(this);
        }
    }

}
