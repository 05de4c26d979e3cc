/*
 * Hosts the chat session list: a RecyclerView fed by NotifyPagerAdapter, with an empty-state view
 * for guests, failed loads or lists with nothing to show. Sessions are reloaded on each onResume
 * through SessionViewModel, whose callback runs on the main thread. They are reloaded again when
 * EventBus delivers push or read-state events. Guests never trigger a load and see a login prompt
 * instead. The static isAlive flag is raised in onCreate and lowered in onDestroy.
 */
package cn.cc.hi.ui.message.sessionpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.event.SessionHolder;
import cn.cc.hi.event.SessionRef;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.push.NotificationHelper;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.EventBusFragment;
import cn.cc.hi.ui.message.notifypager.NotifyPagerAdapter;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话首页
 */
public class SessionFragment extends EventBusFragment {

    /**
     * Shared by all instances, so it reflects the most recent onCreate or onDestroy of any
     * instance.
     */
    public static boolean isAlive;

    /**
     * These fields are filled in by SessionFragment_ViewBinding and set back to null on unbind,
     * which is why later code checks them for null.
     */
    @BindView(R.id.srl_chat_refresh)
    SmartRefreshLayout srl_chat_refresh;
    @BindView(R.id.cev_chat_empty)
    CustomEmptyView cev_chat_empty;
    @BindView(R.id.rv_chat_session_list)
    RecyclerView rv_chat_session_list;

    private NotifyPagerAdapter adapter;
    private SessionViewModel viewModel;

    public static Fragment newInstance() {
        return new SessionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        // Because it is scoped to this fragment, the same model is returned across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(SessionViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        setupRefresh();
    }

    private void setupRefresh() {
        // Only the refresh pull remains; over-scroll drag and both load-more modes are turned off.
        srl_chat_refresh.setEnableOverScrollDrag(false);
        srl_chat_refresh.setEnableAutoLoadMore(false);
        srl_chat_refresh.setEnableLoadMore(false);
    }

    private void setupList() {
        rv_chat_session_list.setHasFixedSize(true);
        // With no item animator, the reloads on every resume and event redraw rows without change
        // animations.
        rv_chat_session_list.setItemAnimator(null);
        adapter = new NotifyPagerAdapter(getActivity(), 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(4);
        // Keeps up to 20 recycled holders of view type 0 instead of the default of 5.
        rv_chat_session_list.getRecycledViewPool().setMaxRecycledViews(0, 20);
        rv_chat_session_list.setLayoutManager(layoutManager);
        rv_chat_session_list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新获取最新数据
        loadSessions();
        // Two distinct NotificationHelper classes are used here: the fully qualified one cancels
        // session notifications and the imported one cancels all notifications.
        cn.cc.hi.ui.message.notification.NotificationHelper.getInstance().cancelSessionNotifications();
        NotificationHelper.getInstance().cancelAllNotifications();
    }

    /**
     * 读取最后的会话列表
     */
    private void loadSessions() {

        // Guests get the login prompt and a hidden list, and no query is made.
        if (Account.INSTANCE.isGuest()) {
            // 展示空内容视图
            showEmptyView();
            if (rv_chat_session_list != null) {
                rv_chat_session_list.setVisibility(View.GONE);
            }
            return;
        }

        if (rv_chat_session_list != null) {
            rv_chat_session_list.setVisibility(View.VISIBLE);
        }

        // This fallback is built with its constructor, so it is not held in the fragment's
        // ViewModel store.
        if (viewModel == null) {
            viewModel = new SessionViewModel();
        }
        viewModel.loadSessions(new SessionViewModel.SessionLoadCallback() {
            @Override
            public void onLoaded(List<XSession> sessions) {
                // result is the count returned by setSessions; zero or less is treated as empty.
                // With a null adapter, result stays 0 but the first test below fails, so the
                // session list itself decides.
                int result = 0;
                if (adapter != null) {
                    // 设置最新的会话数据
                    result = adapter.setSessions(sessions, 2);
                }

                if (adapter != null && result <= 0) {
                    // 没有数据
                    showEmptyView();
                } else if (sessions != null && sessions.size() > 0) {
                    // 只有一个 x_sid 为 1 的会话时也按空处理
                    if (sessions.size() == 1 && (sessions.get(0).x_sid == 1)) {
                        showEmptyView();
                    } else {
                        if (cev_chat_empty != null && cev_chat_empty.getVisibility() != View.GONE)
                            cev_chat_empty.hide();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError() {
                // A load failure asks for the empty view, which appears only if the adapter has no
                // rows.
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        if (cev_chat_empty == null) {
            return;
        }

        // Shows the empty view only for guests or an adapter with no rows. Otherwise it returns
        // without changing visibility, so a caller's request can have no effect.
        if (Account.INSTANCE.isGuest() || (adapter == null || adapter.getItemCount() <= 0)) {
            if (Account.INSTANCE.isGuest()) {
                cev_chat_empty.setDescAndImage(getString(R.string.empty_not_login_des), R.mipmap.image_no_data);
                cev_chat_empty.setActionButton(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startLogin(getContext(), "followuser", 0);
                    }
                });
            } else {
                cev_chat_empty.setDescAndImage(StringResources.getString3(R.string.customemptyview_1002), R.mipmap.image_no_data);
                cev_chat_empty.setActionButton(false, null);
            }
            cev_chat_empty.show();
        }
    }

    /**
     * Event-driven reloads are skipped for guests, which leaves their empty view as it is.
     */
    private void reloadIfLoggedIn() {
        if (!Account.INSTANCE.isGuest()) {
            loadSessions();
        }
    }

    /**
     * Any push event triggers a full reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionUpdate(PushPlaceholder envelope) {
        reloadIfLoggedIn();
    }

    /**
     * A FlagState event re-runs the empty-view check without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyData(FlagState emptyTag) {
        showEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSession(SessionRef sessionRef) {
        // A row is removed only when the event carries a session and its sessionId equals
        // SessionRef.instanceCount. removeItem gets a new NotifyItem wrapping that session.
        if (sessionRef != null && sessionRef.getSession() != null) {
            if (SessionRef.instanceCount == sessionRef.sessionId) {
                if (adapter != null) {
                    adapter.removeItem(new NotifyItem(sessionRef.session));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionReadUpdate(SessionHolder sessionHolder) {
        // A read-state change reloads only for sessions whose x_sid is not 1, and only once the
        // adapter exists. Exceptions are caught and printed so this main-thread subscriber does
        // not throw.
        try {
            if (sessionHolder != null && sessionHolder.session != null) {
                if (sessionHolder.session.x_sid != 1L && adapter != null) {
                    reloadIfLoggedIn();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }
}
