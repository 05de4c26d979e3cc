/*
 * Shows one category of notifications in a pull-to-refresh list and marks them read once they
 * load. createContentView binds the views and sets up the adapter, the refresh listener and
 * NotifyViewModel before onViewCreated starts the first loadData2. notifyType from the arguments
 * picks loadPrimary for 1 or loadSecondary for 3, and any other value loads nothing. When a bundle
 * arrives, the adapter is updated, its messages are kept in items, and a task on the push thread
 * writes read marks, posts a Level event and clears the matching count.
 */
package cn.cc.hi.ui.message.notifypager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.event.Level;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.LazyFragment2;
import cn.cc.hi.ui.message.NotifyClassificationActivity;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.widget.CustomEmptyView;

import cn.cc.push.PushThreadHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyClassificationFragment extends LazyFragment2 {

    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreate; it stays 0 when no arguments are set, which matches
     * neither the load branches nor the branches in markRead.
     */
    private int notifyType;
    private NotifyAdapter adapter;
    private NotifyViewModel viewModel;
    /**
     * Messages from the last delivered bundle; onBundle writes it and sendPendingChats later reads
     * it on the push thread.
     */
    private List<Notify> items;

    /**
     * The type is stored under NotifyClassificationActivity.EXTRA_NOTIFY_TYPE in the fragment
     * arguments, which are kept across recreation, so onCreate can read it back.
     */
    public static NotifyClassificationFragment newInstance(int notifyType) {
        NotifyClassificationFragment fragment = new NotifyClassificationFragment();
        Bundle args = new Bundle();
        args.putInt(NotifyClassificationActivity.EXTRA_NOTIFY_TYPE, notifyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notifyType = getArguments().getInt(NotifyClassificationActivity.EXTRA_NOTIFY_TYPE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        // Binding must happen before init, which uses recyclerView and refreshLayout directly.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guests get no initial load, only the empty state. A later refresh still calls loadData2.
        if (!Account.INSTANCE.isGuest()) {
            loadData2();
        } else {
            showEmptyState();
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    /**
     * Only types 1 and 3 clear a counter, but refreshCountsAsync runs for every type.
     */
    private void markRead() {
        if (notifyType == 1) {
            NotifyCountManager.getInstance().clearLikeNotifyCount();
        } else if (notifyType == 3) {
            NotifyCountManager.getInstance().clearFansNotifyCount();
        }
        NotifyCountManager.getInstance().refreshCountsAsync();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }


    @Override
    protected void loadData() {
    }

    private void init() {
        setupRecyclerView();
        setupRefresh();

        // The view model is obtained only while the fragment is added; otherwise viewModel stays
        // null and loadData2 returns without loading.
        if (isAdded()) {
            viewModel = ViewModelProviders.of(this).get(NotifyViewModel.class);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);

        adapter = new NotifyAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20); // 视图类型0最多回收20个ViewHolder
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // Load-more is off, so the list is only ever filled by a full refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
    }

    /**
     * 刷新回调
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData2();
    }

    /**
     * 显示空状态（根据登录状态显示不同内容）
     */
    private void showEmptyState() {
        // unbind in onDestroyView nulls customEmptyView, so calls made after that do nothing.
        if (customEmptyView == null) return;

        Account account = Account.INSTANCE;
        if (account.isGuest()) {
            // 未登录状态：显示登录提示
            customEmptyView.setDescAndImage(
                    getString(R.string.empty_not_login_des),
                    R.mipmap.image_no_data);
            customEmptyView.setActionButton(true, this::onLoginClick);
            customEmptyView.show();
        } else if (adapter == null || adapter.getItemCount() <= 0) {
            customEmptyView.setDescAndImage(
                    StringResources.getString3(R.string.customemptyview_1002),
                    R.mipmap.image_no_data);
            customEmptyView.setActionButton(false, null);
            customEmptyView.show();
        }
    }

    /**
     * 登录按钮点击处理
     */
    private void onLoginClick(View view) {
        // 跳转到登录页面
        LoginActivity.startLogin(getContext(), "other", 0);
    }

    private void loadData2() {
        // Both fields are null before init or after unbind; in that case nothing loads and the
        // callback never runs.
        if (viewModel == null || refreshLayout == null) {
            return;
        }
        NotifyViewModel.LoadCallback callback = new NotifyViewModel.LoadCallback() {
            @Override
            public void onBundle(NotifyViewModel.NotifyBundle bundle) {
                // The callback can arrive after the views are unbound, and a null refreshLayout
                // then drops the result.
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                if (adapter != null) {
                    adapter.updateData(bundle);
                }
                // A null bundle is still passed to the adapter but leaves items from the previous
                // load, so those messages get marked read again.
                if (bundle != null) {
                    items = bundle.messages;
                }
                // A delivered bundle hides the empty view whatever its size.
                if (customEmptyView != null) {
                    customEmptyView.hide();
                }
                registerPushListener();
            }

            @Override
            public void onResult(boolean isSuccess) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                showEmptyState();
            }
        };

        // Types other than 1 and 3 start no load.
        if (notifyType == 1) {
            viewModel.loadPrimary(callback);
        } else if (notifyType == 3) {
            viewModel.loadSecondary(callback);
        }

    }

    private void registerPushListener() {
        // 交由推送模块执行已读标记
        PushThreadHolder.getInstance().post(this::sendPendingChats);
    }

    /**
     * Runs on PushThreadHolder's thread. Each message is passed to markNotifyRead with its owner,
     * id and time; then the display count goes out as a Level event and markRead clears the
     * counter for this type. With no items, nothing is posted or cleared.
     */
    private void sendPendingChats() {
        if (CollectionUtils.isNotEmpty(items)) {
            for (Notify item : items) {
                NotifyDao.markNotifyRead(item.owner, item.id, item.time);
            }
            EventBus.getDefault().post(new Level(NotifyCountManager.getInstance().getDisplayCount()));
            markRead();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Receives FlagState on the main thread; a disabled flag shows the empty state, and an enabled
     * or null one is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyData(FlagState state) {
        if (state != null && !state.enabled) {
            showEmptyState();
        }
    }
    
}
