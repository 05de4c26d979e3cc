package cn.cc.hi.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.SubscriptionManager;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.draft.UploadView;
import cn.cc.hi.event.Marker;
import cn.cc.hi.event.SessionHolder;
import cn.cc.hi.event.Tag;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.model.PushMessageHolder;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.ui.base.EventBusFragment;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.home.PageInfo;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.main.event.SwitchMsgTabEvent;
import cn.cc.hi.ui.message.adapter.NotifyPagerAdapter;
import cn.cc.hi.ui.message.notification.MessageStats;
import cn.cc.hi.ui.message.notification.NotificationHelper;
import cn.cc.hi.ui.message.notifypager.NotifyViewModel;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.lifecycle.ActivityLifecycleTracker;
import cn.cc.hi.widget.toolbar.CommonNavBar;
import cn.cc.push.PushThreadHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyMsgTabFragment extends EventBusFragment implements AccountManager.OnLoginStateChangeListener {

    @BindView(R.id.upload_view) UploadView uploadView;
    @BindView(R.id.nav_bar) CommonNavBar navBar;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;

    private NotifyViewModel viewModel;
    private NotifyPagerAdapter adapter;
    private List<Notify> sessions;
    private boolean needsReload = true;
    private boolean emptyState = false;
    //标识首次加载是否尚未完成，首次加载完成前不曝光
    private boolean firstLoad = true;

    public static NotifyMsgTabFragment newInstance() {
        return new NotifyMsgTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AccountManager.INSTANCE.addOnUserLoginStateChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AccountManager.INSTANCE.removeOnUserLoginStateChangedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_notify, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initData();

        loadData();
    }

    /**
     * 刷新适配器、加载通知列表并注册前台回调
     */
    private void loadData(){
        refreshAdapter();
        loadNotifyList();
        registerForegroundCallback();
    }

    /**
     * 切回前台时，若当前在消息页则刷新列表
     */
    private void registerForegroundCallback() {
        ActivityLifecycleTracker.getInstance().setListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                if (MainActivity.currentTabIndex == 2) {
                    loadNotifyList();
                }
            }

            @Override
            public void onBackground() {

            }
        });
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshSpecialItems();
        }
    }

    private void initData() {
        setupRecyclerView();
        setupListeners();

        if (isAdded()) {
            viewModel = ViewModelProviders.of(this).get(NotifyViewModel.class);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new NotifyPagerAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        if (uploadView != null) {
            getLifecycle().addObserver(uploadView);
            uploadView.shiftMargins(ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(20f));
        }

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);

        navBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekFriendsActivity.start(getContext());
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadNotifyList();
    }

    private void loadSessions() {
        if (Account.INSTANCE.isGuest()) {
            return;
        }

        if (viewModel == null || refreshLayout == null) {
            return;
        }

        viewModel.loadSessions(new NotifyViewModel.SessionCallback() {
            @Override
            public void onSessions(List<XSession> sessions) {
                if (refreshLayout == null) return;
                if (adapter != null) {
                    adapter.setSessions(sessions);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void loadNotifyList() {
        if (viewModel == null || refreshLayout == null) {
            return;
        }

        viewModel.loadNotifications(new NotifyViewModel.LoadCallback() {
            @Override
            public void onBundle(final NotifyViewModel.NotifyBundle bundle) {
                if (refreshLayout == null) return;

                refreshLayout.finishRefresh();

                if (bundle != null) {
                    sessions = bundle.messages;
                    if (CollectionUtils.isNotEmpty(sessions) || CollectionUtils.isNotEmpty(bundle.flaggedMessages)) {
                        emptyState = true;
                    } else {
                        emptyState = false;
                    }
                }

                if (adapter != null) {
                    adapter.setBundle(bundle);
                }

                registerPushRefresh();

                SubscriptionManager.getInstance().cancelSubscription();

                needsReload = false;

                //首次加载完成后补报曝光
                if (firstLoad){
                    firstLoad = false;

                    //曝光
                    reportExposure();
                }
            }

            @Override
            public void onResult(boolean result) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                if (adapter != null) {
                    if (result) {
                        emptyState = false;
                        adapter.setBundle(new NotifyViewModel.NotifyBundle());
                    }
                    if (adapter.getItemCount() <= 0 && adapter != null && adapter.getItemCount() == 0) {
                        adapter.setBundle(new NotifyViewModel.NotifyBundle());
                    }
                }
                needsReload = false;
            }
        });
    }

    private void registerPushRefresh() {
        PushThreadHolder.getInstance().post(this::requestSessionSync);
    }

    private void requestSessionSync() {
        if (CollectionUtils.isNotEmpty(sessions)) {
            sessions.clear();
            NotifyDao.markReadBySubTypes(Account.INSTANCE.getUserId(), 10, 1030, 60, 100);
            NotifyCountManager.getInstance().clearNotifyCount();
        }
    }

    private void flushUnread() {
        if (NotifyCountManager.getInstance().getTotalCount() > 0) {
            NotifyCountManager.getInstance().clearNotifyCount();
        }
        NotifyCountManager.getInstance().refreshCountsAsync();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new PageInfo());
        resumed = true;
        NotificationHelper.getInstance().cancelPushNotifications();
        if (Account.INSTANCE.isGuest()) {
            showGuestState();
        } else {
            if (needsReload) {
                loadNotifyList();
            }
            reportExposure();
        }
    }

    //曝光：组合后的消息列表不为空才曝光
    private void reportExposure() {
        //第一次进入是load数据，不用后台统计曝光
        if (firstLoad) return;

        if (emptyState){
            MessageStats.reportToggle(AppConfigManager.getInstance().isShowNotifyComment());
        }
    }


    private void showGuestState() {
        if (adapter != null) {
            adapter.setBundle(new NotifyViewModel.NotifyBundle());
        }
        NotifyCountManager manager = NotifyCountManager.getInstance();
        manager.setLikeCount(0);manager.setFansCount(0);
        manager.refreshCountsAsync();
    }

    private static boolean resumed;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        flushUnread();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(PushMessageHolder holder) {

        if (holder == null || holder.getMessage() == null) return;

        if (adapter == null) {
            return;
        }

        Notify notify = holder.getMessage();
        if (notify != null && notify.subtype != 100
                && notify.subtype != 10
                && notify.subtype != 1030
                && notify.subtype != 60){
            adapter.addItemToTop(notify);
            NotifyDao.markNotifyRead(notify.owner, notify.id, notify.time);
            EventBus.getDefault().post(new Marker());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySwitchMsgTabEvent(SwitchMsgTabEvent event) {
        needsReload = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyClickEvent(Tag tag) {
        if (adapter != null) {
            adapter.decrementUnread();
            EventBus.getDefault().post(new Marker());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionUpdate(final PushPlaceholder message) {
        if (Account.INSTANCE.isGuest()) {
            showGuestState();
        } else {
            loadSessions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyData(FlagState state) {
        if (state != null) {
            boolean flagsEnabled = state.enabled;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionReadUpdate(final SessionHolder holder) {
        try {
            if (holder != null && holder.session != null) {
                if (holder.session.x_sid == 1 && adapter != null) {
                    loadSessions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginStateChange(boolean isLoggedIn) {
        needsReload = true;
        if (isLoggedIn) {
            loadNotifyList();
        } else {
            showGuestState();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(PageInfo pageInfo) {
        if (pageInfo == null) return;
        try {
            if (!Account.INSTANCE.isGuest()) {
                refreshAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
