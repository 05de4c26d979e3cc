/*
 * Shows a member's profile by reading the member id and origin tag from the arguments, painting a
 * cached copy of the signed-in user's detail when opened from the me tab, and then asking
 * MemberProfileViewModel for fresh detail to push into MemberHeaderView. Pull-to-refresh runs the
 * same load path, and so does an event reporting that the current user's info changed. Each result
 * is kept in memberDetail and memberInfo, which openChat and the EventBus handlers read and
 * update. onViewCreated must run initViewModel before the first loadMemberDetail, because the load
 * goes through viewModel.
 */
package cn.cc.hi.ui.user.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.DurationValue;
import cn.cc.hi.event.Rate;
import cn.cc.hi.event.Sample;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.ui.base.EventBusFragment;
import cn.cc.hi.ui.follow.search.event.SearchResultEvent;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.message.notification.PageReporter;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.hi.widget.headscroll.HeadScrollHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zy.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberProfileFragment extends EventBusFragment implements MemberHeaderView.OnSendMsgListener, HeadScrollHelper.ScrollableContainer {

    private int selectedIndex = -1;
    @BindView(R.id.member_info_header_view)
    MemberHeaderView memberHeaderView;
    @BindView(R.id.member_info_refresh_layout)
    SmartRefreshLayout refreshLayout;

    private MemberProfileViewModel viewModel;

    /**
     * Set only from a load result, so a non-null value means a load has already finished on this
     * fragment instance.
     */
    private MemberInfoBean memberInfo;
    private MemberDetailJson memberDetail;
    /**
     * Origin tag from the arguments; the value "me_tab" turns on reading and writing the cached
     * user detail.
     */
    private String fromType;

    /**
     * The id and origin travel as arguments so they are still there when the framework recreates
     * the fragment; an id of zero or less makes onViewCreated stop before any loading.
     */
    public static MemberProfileFragment newInstance(long memberId, String fromType) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_member_id", memberId);
        bundle.putString("bundle_from_type", fromType);

        MemberProfileFragment fragment = new MemberProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run more than once on the same instance, and onDestroyView
        // unregisters, so the check keeps each view lifetime to a single registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        applyStatusBarStyle();

        // When the view is created again on an instance that already loaded, the known id is
        // reloaded directly and the argument parsing and setup below are skipped.
        if (memberInfo != null) {
            loadMemberDetail(memberInfo.id);
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // getLong returns 0 when the key is missing, so a missing id is rejected by the same check
        // as an invalid one.
        long memberId = bundle.getLong("bundle_member_id");
        if (memberId <= 0L) {
            return;
        }

        fromType = bundle.getString("bundle_from_type");
        // The cache is painted before the network load starts, so the me tab shows the last saved
        // detail at once and the fresh result overwrites it later.
        loadCachedUser();
        initViewModel();
        setupViews();
        initRefresh(memberId);
        loadMemberDetail(memberId);
    }

    /**
     * Reads back the JSON that onLoaded writes under "current_user_info", and only for a
     * signed-in, non-guest user on the me tab.
     */
    private void loadCachedUser(){
        if(isFromMeTab() && !Account.INSTANCE.isGuest()){
            String userInfo = AppPrefs.getUserPrefs().getString("current_user_info", "");
            if(!TextUtils.isEmpty(userInfo) && memberHeaderView != null){
                MemberDetailJson memberDetailJson = JsonUtil.getDefault().fromJson(userInfo, MemberDetailJson.class);
                memberHeaderView.setMemberDetail(memberDetailJson, memberDetailJson.likeNum, memberDetailJson.recommendedNum);
            }
        }
    }

    private boolean isFromMeTab(){
        return !TextUtils.isEmpty(fromType) && fromType.equals("me_tab");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MemberProfileViewModel.class);
    }

    /**
     * Load-more is turned off, so the layout offers only pull-down refresh, and the listener
     * captures the id taken from the arguments.
     */
    private void initRefresh(long memberId) {
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefreshRequested(memberId, layout));
    }

    /**
     * The layout argument is not used here; the spinner is stopped by finishRefresh in both load
     * callbacks.
     */
    private void onRefreshRequested(long memberId, RefreshLayout layout) {
        loadMemberDetail(memberId);
    }

    private void loadMemberDetail(long memberId) {
        // The ViewModel ignores a call while a request is pending, so a refresh made during an
        // earlier load gets no callback of its own; the earlier load's callback still stops the
        // spinner.
        viewModel.load(memberId, new MemberProfileViewModel.MemberProfileCallback() {
            @Override
            public void onLoaded(MemberDetailJson memberDetailJson) {
                // The reply can arrive after the fragment has been detached, and then nothing is
                // touched.
                if(!isAdded()){
                    return;
                }
                restoreStatusBarStyle();
                memberDetail = memberDetailJson;
                memberInfo = memberDetail.memberInfoBean;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (memberHeaderView != null) {
                    memberHeaderView.setMemberDetail(memberDetail, memberDetailJson.likeNum, memberDetailJson.recommendedNum);
                }

                // The cache is written only for the me tab and only when the id is positive, so a
                // detail without a positive id never replaces the cached user.
                if(isFromMeTab() && memberInfo != null && memberInfo.id > 0){
                    AppPrefs.getUserPrefs().edit()
                            .putString("current_user_info", JsonUtil.toJson(memberDetailJson))
                            .apply();
                }
            }

            @Override
            public void onFailed() {
                restoreStatusBarStyle();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                // On failure, the last loaded detail is reused, or an empty one is built, so
                // onLoaded can run its usual path and redraw the header without a null
                // memberInfoBean.
                if (memberDetail == null) {
                    memberDetail = new MemberDetailJson();
                }

                if(memberDetail.memberInfoBean == null){
                    memberDetail.memberInfoBean = new MemberInfoBean();
                }

                onLoaded(memberDetail);
            }
        });
    }

    /**
     * Shows ProgressHub2 only when the host is MemberProfileActivity; restoreStatusBarStyle
     * dismisses it in both load callbacks.
     */
    private void applyStatusBarStyle() {
        if(getActivity() instanceof MemberProfileActivity){
            ProgressHub2.show(getActivity());
        }
    }

    private void restoreStatusBarStyle() {
        if(getActivity() instanceof MemberProfileActivity){
            ProgressHub2.dismiss(getActivity());
        }
    }

    private void setupViews() {

    }

    @Override
    public View getScrollableView() {
        return null;
    }


    @Override
    public void openChat() {
        if (memberInfo != null) {
            ChatNavigator.openChatFrom(getActivity(), memberInfo, PageReporter.profilePage);
        }
    }


    /**
     * A Rate event whose intervalMillis equals the shown member's id copies its count into
     * memberDetail.block; an intervalMillis of 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockMember(Rate blockMemberEvent) {
        if (blockMemberEvent == null || blockMemberEvent.intervalMillis == 0l || memberDetail == null) {
            return;
        }
        if (memberDetail.memberInfoBean.id == blockMemberEvent.intervalMillis) {
            memberDetail.block = blockMemberEvent.count;
        }
    }


    /**
     * A Sample whose timestamp equals the shown member's id updates that member's followStatus.
     * When the signed-in user views their own profile and the event concerns someone else, the
     * header's follow count is refreshed from Account instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChange(Sample followChangeEvent) {

        if (followChangeEvent == null) {
            return;
        }

        if (memberInfo != null) {
            if (followChangeEvent.timestamp == memberInfo.id) {
                memberInfo.followStatus = followChangeEvent.sampleCount;

                // 记得刷新一下Search的页面
                EventBus.getDefault().post(new SearchResultEvent<>(memberInfo));
            }
            if (Account.INSTANCE.getUserId() == memberInfo.id && followChangeEvent.timestamp != memberInfo.id) {
                if (Account.INSTANCE.getMemberInfo() != null) {
                    memberHeaderView.setFollowCount(Account.INSTANCE.getMemberInfo().followCount);
                }
            }
        }
    }

    /**
     * The detail is reloaded only when the event's millis equals the signed-in user's id, and that
     * id is used as the member to load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoChange(DurationValue durationValue) {
        if (durationValue != null && durationValue.millis == Account.INSTANCE.getUserId()) {
            loadMemberDetail(durationValue.millis);
        }
    }
}
