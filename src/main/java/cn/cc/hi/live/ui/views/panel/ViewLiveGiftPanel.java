/*
 * Shows the live-room gift panel as a dialog. Gift groups from GiftPanelRepository are laid out in
 * a pager as pages of up to eight gifts, two rows of four, under a row of group tabs that follows
 * the current page. willShow loads or refreshes the groups and balances. setGiftData then records
 * each group's first page in groupViewPageIndex, which the paging, lookup and tab methods all
 * read. Gifts go out through ReportViewModel.sendGift as single sends, combos or long-press
 * batches, and each response updates balances and bag stock. release must run to detach the
 * activity-bound wallet observers.
 */
package cn.cc.hi.live.ui.views.panel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.DimenUtils;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.gift.BagType;
import cn.cc.hi.live.controller.gift.GiftGroup;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.controller.gift.GiftPanelRepository;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.GiftExtModel;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.FoldableGradeView;
import cn.cc.hi.live.ui.views.ItemViewGiftPanelGift;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.GiftPanelView;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.ui.webview.DeviceInfoAppender;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.jsbridge.BaseWebChromeClient;
import cn.cc.jsbridge.BridgeWebViewClient;
import cn.cc.jsbridge.WebViewInitializer;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.XCWebView;
import cn.cc.jsbridge.message.JsApiChecker;
import cn.cc.jsbridge.message.OpenWindowParams;
import cn.cc.jsbridge.message.ToastParams;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.tmall.ultraviewpager.LiveUltraViewPager;
import com.zy.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;


public class ViewLiveGiftPanel extends BaseDialogFragment implements
        View.OnClickListener,
        BnGiftContinuous.ContinueActionListener,
        GiftPanelView.OnItemClickedListener,
        GiftPanelView.DataAdapter,
        GiftPanelView.OnItemSelectedListener {
    public static final String TAG = "ViewLiveGiftPanel";

    public interface ShowGiftPanelListener {
        void onShow(String from);
    }

    /**
     * Posted on the default EventBus with true when the panel starts showing or its banner height
     * changes, and with false from release.
     */
    public static class EventGiftPanelShowSwitch {
        public boolean isShow;

        public EventGiftPanelShowSwitch (boolean isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Grid columns per page. With kRowCount rows this gives the 8 gifts per page in
     * kOnePageGiftCount, and it also splits the screen's short side into cell widths.
     */
    private static final int kColCount = 4;
    private static final int kOnePageGiftCount = 8;
    private static final int kRowCount = 2;
    private static final String kTag = "ViewLiveGiftPanel";

    /**
     * Distance in pixels, equal to the screen's short side, used to park the web container off the
     * right edge and as the start or end of its slide animations.
     */
    public static final int TRANS_OUT_X = ScreenUtil.getShortSide();
    private int itemW = 0; // item 宽度
    private int itemH = 0; // item 高度
    private int xSpace = 0;// 宽间距
    private int xLeftRightSpace = 0;// 首尾与边界的宽间距
    private int ySpace = 0;// 高间距

    private LiveRoomInfo liveRoom;
    private SimpleDraweeView panelBg;
    private TextView tvRecharge;
    /**
     * One tab view per group, indexed like giftList; each tab's tag is the group index read by
     * onGiftGroupClicked.
     */
    private View[] groupTitleViews;
    private SimpleDraweeView luckBanner;
    private LiveUltraViewPager viewPager;
    private List<GiftGroup> giftList;
    private LinearLayout giftGroupContainer;
    private FoldableGradeView foldableView;
    private GiftGroupAdapter giftGroupAdapter;
    private int currentSelectGroupIndex;// 当前选中礼物面板的index
    private View.OnClickListener onGiftGroupClicked;
    private int totalPageCount;
    private boolean luckBubbleShown = false;// 供礼物面板浮层使用
    private String luckBubleUrl;// 供礼物面板浮层使用
    private View loadingView;
    private TextView labelPbCount;
    private PopupWindow helpPopupWindow;
    private View bnSend;
    private BnGiftContinuous bnGiftContinuous;
    private ConstraintLayout clWebContainer;
    private XCWebView webView;
    /**
     * First pager page of each group in giftList, filled by calGroupViewPageIndex. A group with no
     * gifts that is not the bag gets no page, so it shares its start with the next group.
     */
    private int[] groupViewPageIndex;
    private GiftPanelRepository giftManager;
    private Vibrator vibrator;
    private Observer<Long> ppCoinCountObserver;
    private Observer<Long> ppCmLengthObserver;
    private Observer<Long> pdCountObserver;
    private WalletViewModel liveUserWalletViewModel;
    private ReportViewModel userRoomActionViewModel;
    private String from;
    private int selectGiftPagePosition;
    /**
     * Pager page (exTag) of the last picked gift, kept beside the page view so a pooled view that
     * now shows another page can be told apart.
     */
    private int selectGiftExTag;
    private GiftPanelView selectGiftViewPage;
    private String continueId;// 用于连续礼物的唯一id
    /**
     * Long-press ticks collected but not yet sent; they are flushed in batches of five or when the
     * press ends.
     */
    private int longTouchCount = 0;
    private long uniqueId = System.currentTimeMillis();// 自定义唯一id
    /**
     * Combo total acknowledged so far: set to 1 by trySendGift and raised by each batch only when
     * its response arrives.
     */
    private int continueCount;
    private int giftCount = 1;
    private GiftItem currentGift;
    private boolean hasBonusEntrance = true;
    private int bagPageStartIndex = -1; // 背包页的起始页码， -1 表示不显示背包
    /**
     * Pool of page views released by GiftGroupAdapter.destroyItem and taken again by
     * instantiateItem.
     */
    private LinkedList<GiftPanelView> reuseViews = new LinkedList<>();
    private int defaultIndex = 0;// 默认选中的分组

    /**
     * Rebuilds the tab row and computes each group's first page. A group needs (count + 7) / 8
     * pages, the ceiling of count / 8. Example: groups of 10 gifts, 0 gifts (not the bag) and 8
     * gifts (the bag) start at pages 0, 2 and 2, so totalPageCount is 3 and bagPageStartIndex is
     * 2. currentSelectGroupIndex is reset to -1 so the next setGroupSelected call always applies.
     */
    private void calGroupViewPageIndex() {
        groupViewPageIndex = new int[giftList.size()];
        groupTitleViews = new View[giftList.size()];
        // Must be assigned before the loop, because buildGroupTitleView attaches it to every tab
        // it creates.
        onGiftGroupClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer i = (Integer) v.getTag();
                setGroupSelected(i, true);
            }
        };
        int total = 0;
        totalPageCount = 0;
        giftGroupContainer.removeAllViews();
        currentSelectGroupIndex = -1;
        for (int i = 0; i < giftList.size(); i++) {
            groupViewPageIndex[i] = total;
            groupTitleViews[i] = buildGroupTitleView(giftList.get(i), i);
            int count = giftList.get(i).getGifts().size();
            // An empty bag group still gets one page so the bag tab has a page to land on; an
            // empty non-bag group gets none.
            if (count == 0 && TextUtils.equals(giftList.get(i).groupName, BaseApplication.getAppContext().getString(R.string.live_room_bag))) {
                bagPageStartIndex = total;
                total++;
            } else {
                if (TextUtils.equals(giftList.get(i).groupName, BaseApplication.getAppContext().getString(R.string.live_room_bag))) {
                    // Filled here only while still -1, so on a later rebuild it keeps its earlier
                    // value unless the bag group is empty.
                    if (bagPageStartIndex == -1) {
                        bagPageStartIndex = total;
                    }
                }
                total += (count + kOnePageGiftCount - 1) / kOnePageGiftCount;
            }
        }
        totalPageCount = total;
        // Page dots are built only when there is more than one page; the two update methods check
        // for a missing indicator.
        if (totalPageCount > 1) {
            initIndicator();
            updateGiftIndicatorCount();
        }
    }

    private void initIndicator() {
        viewPager.initIndicator();
        viewPager.getIndicator().setOrientation(LiveUltraViewPager.Orientation.HORIZONTAL).setFocusColor(0xCCFFFFFF).setNormalColor(0x33FFFFFF)
                .setIndicatorPadding(ScreenUtil.dpToPx(5)).setRadius(ScreenUtil.dpToPx(2));
        viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        viewPager.getIndicator().build();
    }

    /**
     * Limits the dots to the gift pages before the bag, the range starting at 0 with
     * bagPageStartIndex pages. Nothing changes when there is no bag (-1) or the bag is the first
     * page (0).
     */
    private void updateGiftIndicatorCount() {
        if (bagPageStartIndex > 0 && viewPager.getIndicator() != null) {
            viewPager.getIndicator().setPageRange(0, bagPageStartIndex);
        }
    }

    /**
     * Limits the dots to the bag pages: with 5 pages and the bag starting at page 3 the range is
     * (3, 2).
     */
    private void updateBagIndicatorCount() {
        if (bagPageStartIndex > 0 && viewPager.getIndicator() != null) {
            viewPager.getIndicator().setPageRange(bagPageStartIndex, totalPageCount - bagPageStartIndex);
        }
    }

    /**
     * Inflates one tab, tags it with its group index for the shared click listener and appends it
     * with a 100 px right margin. Tabs are added in giftList order, so container child indexes
     * equal group indexes.
     */
    private View buildGroupTitleView(GiftGroup group, int postion) {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_group, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 100;
        titleView.setTag(Integer.valueOf(postion));
        TextView tv = titleView.findViewById(R.id.label_title);
        tv.setText(group.groupName);
        giftGroupContainer.addView(titleView, lp);
        titleView.setOnClickListener(onGiftGroupClicked);
        return titleView;
    }

    /**
     * Shared failure path for gift fetches: shows a toast and closes the panel.
     */
    private void onGiftLoadFail() {
        ToastUtil.showCustomToast(BaseApplication.getAppContext().getString(R.string.live_gift_load_fail));
        dismiss();
    }

    /**
     * Lays out the panel from giftList. It selects the first gift of group 0 in the repository and
     * shows the PB balance. It then builds the page indexes and the adapter, and jumps to the
     * repository's selected page.
     */
    private void setGiftData() {
        giftManager.selectFirstOfGroup(0);
        setCoinCountText(liveUserWalletViewModel.getBalance().getValue());
        if (hasBonusEntrance && !giftList.isEmpty()) {
            final GiftGroup group = giftList.get(0);
        }

        calGroupViewPageIndex();
        viewPager.setAdapter(giftGroupAdapter);
        hideLoading();
        viewPager.setVisibility(View.VISIBLE);
        int p = giftManager.getSelectedPage();
        viewPager.setCurrentItem(p);
        // hasBonusEntrance starts true and nothing in this class changes it, so send starts
        // disabled; onItemSelectedAt enables it when a gift is picked.
        bnSend.setEnabled(hasBonusEntrance == false);
        // With the default group 0 the tab follows the shown page without scrolling. A nonzero
        // defaultIndex from show selects that group and scrolls to its first page.
        if (defaultIndex == 0) {
            setGroupSelected(viewPageIndexToGroupIndex(p), false);
        } else {
            setGroupSelected(defaultIndex, true);
        }

    }

    /**
     * Used after a network fetch; an empty result counts as a failure and closes the panel.
     */
    private void onGiftFetched() {
        if (giftList.isEmpty()) {
            onGiftLoadFail();
        } else {
            setGiftData();
        }
    }

    /**
     * Cached groups are drawn at once; with none there is nothing to draw yet.
     */
    private void loadCacheGifts() {
        // showing cache
        if (giftList.isEmpty()) {
            return;
        }
        setGiftData();
    }

    /**
     * luckBubleUrl is set only when showLuckBanner displayed the one-time bubble image, so only
     * that URL is marked as shown.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (!TextUtils.isEmpty(luckBubleUrl)) {
            LiveConfigManager.markLuckyGiftBannerShown(luckBubleUrl);
        }
    }

    /**
     * Binds views and computes the cell sizes before any page is built, since GiftGroupAdapter
     * passes itemW, itemH and the spacing to each new GiftPanelView.
     */
    @Override
    protected void initContentView() {
        contentView.findViewById(R.id.view_gift_selector_count);
        luckBanner = (SimpleDraweeView) contentView.findViewById(R.id.sdv_lucky_banner);
        luckBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens the web layer only for a gift whose extModel has a click_url.
                if (currentGift == null || currentGift.extModel == null) {
                    return;
                }
                GiftExtModel model = currentGift.extModel;
                String url = model.click_url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The container slides in from TRANS_OUT_X, where initLuckWebView parked it. The
                // web view is then set up, loaded with device info added to the URL and given its
                // bridge handlers, all on every tap.
                startRightInAnimation(clWebContainer);
                BaseWebChromeClient client = new BaseWebChromeClient() {
                    @Override
                    public void openFileContent() {

                    }
                };
                webView.setWebViewClient(new BridgeWebViewClient(webView));
                webView.setWebChromeClient(client);
                WebViewInitializer.init(webView, null, "1.3.3.2");
                webView.setVerticalScrollBarEnabled(false);
                DimenUtils.fitWebView(webView);
                webView.setWebChromeClient(client);
                DimenUtils.fitWebView(webView);
                webView.loadUrl(DeviceInfoAppender.buildDeviceInfoUrl(null, currentGift.extModel.click_url));
                applyJsBridge();
            }
        });
        panelBg = (SimpleDraweeView) contentView.findViewById(R.id.sdv_bg);
        labelPbCount = (TextView) contentView.findViewById(R.id.label_pb_count);

        loadingView = contentView.findViewById(R.id.view_loading);
        viewPager = (LiveUltraViewPager) contentView.findViewById(R.id.list_view);
        giftGroupContainer = (LinearLayout) contentView.findViewById(R.id.vg_gift_group_container);

        // Cells are 2 dp apart, with 1 dp at the outer edges.
        xSpace = ScreenUtil.dpToPx(2);
        xLeftRightSpace = xSpace / 2;
        ySpace = xSpace;
        currentSelectGroupIndex = -1;
        // Each cell is a quarter of the short screen side minus the gap. For example, a 1080 px
        // side at 3x density gives 270 - 6 = 264 px wide cells. The height is 105 + 10 dp, which
        // is 345 px at 3x.
        itemW = ScreenUtil.getShortSide() / kColCount;
        itemH = ScreenUtil.dpToPx(105) + ScreenUtil.dpToPx(10);
        itemW -= xSpace;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        // Fixed pager height of 234 dp for the two rows of cells.
        layoutParams.height = ScreenUtil.dpToPx(234);
        viewPager.setLayoutParams(layoutParams);

        bnSend = contentView.findViewById(R.id.bn_send);
        bnSend.setOnClickListener(this);
        labelPbCount.setOnClickListener(this);
        tvRecharge = contentView.findViewById(R.id.tv_recharge);
        tvRecharge.setOnClickListener(this);
        // Recharge shows only when the wallet is on and the member info has a positive
        // rechargeType. INVISIBLE keeps its space in the layout.
        if (LiveConfigManager.isWalletOn() && Account.INSTANCE.getMemberInfo() != null && Account.INSTANCE.getMemberInfo().rechargeType > 0) {
            tvRecharge.setVisibility(View.VISIBLE);
        } else {
            tvRecharge.setVisibility(View.INVISIBLE);
        }
        initLuckWebView();
    }

    /**
     * Shifts the lucky web container right by the short screen side so it stays off screen until
     * startRightInAnimation brings it to 0.
     */
    private void initLuckWebView() {
        clWebContainer = contentView.findViewById(R.id.cl_web);
        clWebContainer.setTranslationX(TRANS_OUT_X);
        webView = contentView.findViewById(R.id.wv_lucky);
    }

    /**
     * Runs as the panel appears. It announces the panel, attaches balance observers and sets the
     * page listener. It then either fetches the groups or draws the cached ones at once.
     */
    @Override
    protected void willShow() {
        EventBus.getDefault().post(new EventGiftPanelShowSwitch(true));
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Each of the three observers updates the balance label only when the current gift is paid
        // in its coin type: balance for PB, lucky balance for CM, frozen balance for PD.
        ppCoinCountObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // MARK: some times the current gift may be null
                if (currentGift != null) {
                    if (currentGift.coinType == CoinType.PB) {
                        setCoinCountText(aLong);
                    }
                }
            }
        };

        ppCmLengthObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // MARK: some times the current gift may be null
                if (currentGift != null) {
                    if (currentGift.coinType == CoinType.CM) {
                        setCoinCountText(aLong);
                    }
                }
            }
        };

        pdCountObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // MARK: some times the current gift may be null
                if (currentGift != null) {
                    if (currentGift.coinType == CoinType.PD) {
                        setCoinCountText(aLong);
                    }
                }
            }
        };

        // The observers are tied to the activity's lifecycle, so they outlive this dialog unless
        // release removes them.
        liveUserWalletViewModel.getBalance().observe(activity, ppCoinCountObserver);
        liveUserWalletViewModel.getLuckyBalance().observe(activity, ppCmLengthObserver);
        liveUserWalletViewModel.getFrozenBalance().observe(activity, pdCountObserver);
        // The adapter is created before loading because setGiftData hands it to the pager. With an
        // empty repository a fetch runs; success calls onGiftFetched and an error closes the
        // panel.
        giftList = giftManager.getGroups();
        giftGroupAdapter = new GiftGroupAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the combo animation on the checked cell of the last picked page before the
                // page changes.
                if (selectGiftViewPage != null) {
                    int checkedPosition = selectGiftViewPage.getCheckedPosition();
                    ItemViewGiftPanelGift itemViewGiftPanelGift =
                            (ItemViewGiftPanelGift) selectGiftViewPage.getChildAt(checkedPosition);
                    if (itemViewGiftPanelGift != null) {
                        itemViewGiftPanelGift.stopContinuous();
                    }
                }
                // The tab follows the page without scrolling, so setGroupSelected does not move
                // the pager again.
                int index = viewPageIndexToGroupIndex(position);
                setGroupSelected(index, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //加载礼物数据或者缓存
        if (giftList == null || giftList.isEmpty()) {
            //接口读取礼物信息
            liveUserWalletViewModel.sendMessage(from)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<Void>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onGiftLoadFail();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            // The fetch can finish after the dialog is detached; the result is
                            // then ignored.
                            if (!isAdded()) {
                                return;
                            }
                            onGiftFetched();
                        }
                    });
        } else {
            // With cached groups the panel draws at once and the fetch only refreshes the PB
            // balance label; its errors are ignored.
            loadCacheGifts();
            /**
             * 首先展示了礼物面板，之后我们需要更新钱，要钱后面板展示才算结束任务
             */
            liveUserWalletViewModel.sendMessage(from)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<Void>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            if (!isAdded()) {
                                return;
                            }
                            setCoinCountText(liveUserWalletViewModel.getBalance().getValue());
                        }
                    });
        }

    }

    /**
     * Null until initContentView has bound the views.
     */
    private void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void setCoinCountText(long balance) {
        labelPbCount.setText(String.valueOf(balance));
    }

    /**
     * Maps a pager page to its group by scanning the first pages, skipping any group whose start
     * equals the next group's because it owns no page. Example with starts [0, 2, 2]: page 1 is
     * below start 2, so it returns group 0. Page 2 skips group 1 and returns group 2. Pages past
     * the last start fall through to the last group.
     */
    private int viewPageIndexToGroupIndex(int index) {
        for (int j = 0; j < groupViewPageIndex.length; j++) {
            if (index == groupViewPageIndex[j] && (j + 1 == groupViewPageIndex.length || groupViewPageIndex[j + 1] != index)) {
                return j;
            } else if (index < groupViewPageIndex[j]) {
                return j - 1;
            }
        }
        return groupViewPageIndex.length - 1;
    }

    /**
     * Highlights the tab for index. When smoothScroll marks a tab tap, it also moves the pager to
     * that group's first page; calls from page changes only update the tabs and dots. Repeats, and
     * indexes with no tab view, are ignored.
     */
    private void setGroupSelected(int index, boolean smoothScroll) {
        if (currentSelectGroupIndex == index) {
            return;
        }

        if (giftGroupContainer.getChildCount() <= index) {
            return;
        }

        giftGroupContainer.getChildAt(index).setSelected(true);
        if (currentSelectGroupIndex >= 0) {
            giftGroupContainer.getChildAt(currentSelectGroupIndex).setSelected(false);
        }
        // First page of the previous group, or 0 when none was selected, used to tell whether the
        // jump leaves the bag pages.
        int lastIndex = currentSelectGroupIndex >= 0 ? groupViewPageIndex[currentSelectGroupIndex] : 0;
        currentSelectGroupIndex = index;
        int position = groupViewPageIndex[index];
        if (giftGroupAdapter.getCount() <= position) {
            return;
        }
        // Pages before bagPageStartIndex hold list gifts. With no bag the index is -1, so every
        // group takes the bag branch below.
        boolean isShowGiftAtlas = position < bagPageStartIndex;
        if (isShowGiftAtlas) {
            if (smoothScroll) {
                // Leaving the bag, the pager jumps without animation and the selection resets to
                // the group's first gift. A smooth scroll between list groups keeps the current
                // selection.
                if (lastIndex >= bagPageStartIndex) {
                    smoothScroll = false;
                }
                if (!smoothScroll) {
                    giftManager.setSelectedGiftId(null);
                    giftManager.selectFirstOfGroup(index);
                }
                viewPager.setCurrentItem(position, smoothScroll);
            }
            updateGiftIndicatorCount();
        } else {
            // A tap on a bag group always resets the selection to its first gift and jumps without
            // animation.
            if (smoothScroll) {
                giftManager.setSelectedGiftId(null);
                giftManager.selectFirstOfGroup(index);
                viewPager.setCurrentItem(position, false);
            }
            updateBagIndicatorCount();
        }
    }

    /**
     * Single tap on the combo button. It hides send, sends guests to login and checks bag stock
     * for one gift, then sends one more gift in the running combo.
     */
    @Override
    public void onOneFire() {
        bnSend.setVisibility(View.INVISIBLE);
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(activity, "other", 0);
            return;
        }
        if (!checkBalance(1)) {
            return;
        }
        vibrator.vibrate(50);
        continueSendGift(1);
    }

    /**
     * Each long-press tick adds one pending gift; if bag stock cannot cover the pending count, the
     * tick is undone. While continueCount is still 1, each tick is sent at once; after that,
     * pending gifts go out in batches of five. Example: the first tick sends 1, then later ticks
     * collect up to 5 and send 5. continueCount grows only when a response arrives, so ticks
     * before it still send singly.
     */
    @Override
    public void onLongTouchFire() {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(activity, "other", 0);
            return;
        }
        bnSend.setVisibility(View.INVISIBLE);
        longTouchCount++;
        if (!checkBalance(longTouchCount)) {
            longTouchCount--;
            return;
        }
        vibrator.vibrate(50);
        if (continueCount == 1) {
            continueSendGift(longTouchCount);
            longTouchCount = 0;
        } else if (longTouchCount >= 5) {
            continueSendGift(longTouchCount);
            longTouchCount = 0;
        }
    }

    /**
     * When the press ends, any pending gifts go out in one request; if bag stock cannot cover
     * them, they stay pending.
     */
    @Override
    public void onLongTouchFree() {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(activity, "other", 0);
            return;
        }
        if (longTouchCount <= 0) {
            return;
        }
        if (!checkBalance(longTouchCount)) {
            return;
        }
        continueSendGift(longTouchCount);
        longTouchCount = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_gift_panel;
    }

    /**
     * Undoes willShow: removes the activity-bound observers and announces that the panel is
     * hidden, only when a wallet view model was set.
     */
    @Override
    protected void release() {
        if (liveUserWalletViewModel != null) {
            liveUserWalletViewModel.getBalance().removeObserver(ppCoinCountObserver);
            liveUserWalletViewModel.getLuckyBalance().removeObserver(ppCmLengthObserver);
            liveUserWalletViewModel.getFrozenBalance().removeObserver(pdCountObserver);
            EventBus.getDefault().post(new EventGiftPanelShowSwitch(false));
        }

        ItemViewGiftPanelGift.releaseAnimator();
        liveRoom = null;
    }

    /**
     * Opens the panel on the first group, defaultIndex 0.
     */
    public static void show(FragmentActivity activity, LiveRoomInfo liveRoom,
                            WalletViewModel liveUserWalletViewModel, ReportViewModel userRoomActionViewModel, String from) {
        show(activity, liveRoom, liveUserWalletViewModel, userRoomActionViewModel, from, 0, 1);
    }

    /**
     * Fields are set directly on the new dialog before showImp. liveRoom must be non-null, because
     * its session id is read here.
     */
    public static void show(FragmentActivity activity, LiveRoomInfo liveRoom,
                            WalletViewModel liveUserWalletViewModel, ReportViewModel userRoomActionViewModel, String from, int defaultIndex, int tab) {
        ViewLiveGiftPanel dialog = new ViewLiveGiftPanel();
        dialog.liveUserWalletViewModel = liveUserWalletViewModel;
        dialog.activity = activity;
        dialog.liveRoom = liveRoom;
        dialog.sid = liveRoom.getSessionId();
        dialog.userRoomActionViewModel = userRoomActionViewModel;
        dialog.giftManager = liveUserWalletViewModel.getGiftRepo();
        dialog.from = from;
        dialog.defaultIndex = defaultIndex;
        showImp(dialog);
    }

    /**
     * Handles the recharge link, the balance label and the send button. The first two are
     * debounced through Debouncer with a fixed key and do nothing while the wallet is off.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_recharge) {
            if (Debouncer.accept(2131232417L)) {
                if (LiveConfigManager.isWalletOn()) {
                    Map<String, String> attributes = LiveRechargeDialog.createAttributes(
                            String.valueOf(liveRoom.getRoomId()),
                            String.valueOf(liveRoom.getMid()),
                            String.valueOf(liveRoom.liveType)
                    );
                    // Recharge opens its own dialog and closes this panel.
                    LiveRechargeDialog.show(activity, liveUserWalletViewModel, "8", "giftboard_click_recharge", attributes);
                    dismiss();
                }
            }
        } else if (id == R.id.label_pb_count) {
            if (Debouncer.accept(2131231560L)) {
                if (LiveConfigManager.isWalletOn()) {
                    // The help popup is built once and reused; being outside-touchable and
                    // focusable lets it close without the OK button.
                    if (helpPopupWindow == null) {
                        View v2 = View.inflate(activity, R.layout.view_live_gift_help, null);
                        helpPopupWindow = new PopupWindow(v2, ScreenUtil.dpToPx(274), ViewGroup.LayoutParams.WRAP_CONTENT);
                        helpPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        helpPopupWindow.setOutsideTouchable(true);
                        helpPopupWindow.setFocusable(true);
                        View tvOk = v2.findViewById(R.id.tv_ok);
                        tvOk.setOnClickListener(v1 -> helpPopupWindow.dismiss());
                    }
                    // Placed below the label, shifted right by the label's width minus 24 dp and
                    // up by 120 dp.
                    helpPopupWindow.showAsDropDown(labelPbCount, labelPbCount.getWidth() + ScreenUtil.dpToPx(-24), ScreenUtil.dpToPx(-120), Gravity.BOTTOM);
                }
            }
        } else if (id == R.id.bn_send) {
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(activity, "other", 0);
                return;
            }
            // The report records whether bag stock allowed the send, not whether the request
            // succeeded.
            if (checkBalance(giftCount)) {
                trySendGift();
                LiveReporter.reportSendGift(true, "giftboard");
            } else {
                LiveReporter.reportSendGift(false, "giftboard");
            }

        }
    }

    private void tryShowRechargeView(String from) {
        if (Debouncer.accept(2131230917L)) {
            if (LiveConfigManager.isWalletOn()) {
                Map<String, String> attributes = LiveRechargeDialog.createAttributes(
                        String.valueOf(liveRoom.getRoomId()),
                        String.valueOf(liveRoom.getMid()),
                        String.valueOf(liveRoom.liveType)
                );
                LiveRechargeDialog.show(activity, liveUserWalletViewModel,
                        from,
                        "sendgift_lack_balance",
                        attributes);
            }
        }
    }

    private void setGiftCountToOne(boolean needResetContinue) {
        giftCount = 1;
    }

    /**
     * uniqueId is set at construction and renewed after each send response, so each request after
     * a response carries a new value.
     */
    private long getCurrentUiniqueId() {
        return uniqueId;
    }

    private void updateUniqueId() {
        uniqueId = System.currentTimeMillis();
    }

    /**
     * Sends the current gift once, starting a combo. Gifts of giftType 0 reuse the combo id until
     * setCurrentGift or onContinueFinished clears it; other types get a fresh UUID per send. The
     * gift and its cell are captured before the async call, so the response updates the gift that
     * was sent. currentGift and selectGiftViewPage must be set.
     */
    private void trySendGift() {
        vibrator.vibrate(50);
        continueCount = 1;
        String continueId = currentGift.giftType == 0 ? getContinueId() : generateContinueId();
        GiftItem thisGift = currentGift;
        ItemViewGiftPanelGift giftPanelGift = getCurrentGiftItemView();
        userRoomActionViewModel.sendGift(sid, currentGift, giftCount, 1, continueId, getCurrentUiniqueId(), "giftboard")
                .subscribe(new ApiSubscriber<JSONObject>() {
                    @Override
                    protected void onResult(JSONObject result) {
                        // The response carries new balances for coin, limi and app_coin, plus
                        // gift_count, which is subtracted from bag stock.
                        long coinCount = result.getLongValue("coin");
                        long limCount = result.getLongValue("limi");
                        long appCoin = result.getLongValue("app_coin");
                        long continueFid = result.getLongValue("gift_count");
                        refreshGiftCount(thisGift, continueFid, giftPanelGift);
                        refreshCoinCount(coinCount, limCount, appCoin);
                        updateUniqueId();
                        // When the server reports a count of 1 for a giftType 0 gift, the cell
                        // switches to its combo control. The send button stays hidden until
                        // onContinueFinished shows it again.
                        if (continueFid == 1 && currentGift.giftType == 0) {
                            if (giftPanelGift != null) {
                                giftPanelGift.showContinuous();
                                giftPanelGift.restartContinuous();
                            }
                            bnSend.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        Map<String, String> properties = AnalyticsManager.getCommonProperties();
        properties.put("module", "130000");
        properties.put("page_name", "130100");
        properties.put("giftid", thisGift.giftId);
        properties.put("gift_name", thisGift.giftName);
        properties.put("gift_diamond", String.valueOf(thisGift.coin));
        // send_way is 3 for bag gifts (source 2) and 1 for all others.
        properties.put("send_way", thisGift.source == 2 ? "3" : "1");
        properties.put("session_type", String.valueOf(liveRoom.liveType));
        properties.put("session_id", String.valueOf(liveRoom.getRoomId()));
        properties.put("anchor_id", String.valueOf(liveRoom.getMid()));
        properties.put("sub_event", "130101");
        AnalyticsManager.trackEvent("_click", properties);
    }

    /**
     * Only bag gifts (source 2) are counted: the matching gift in the group named like the bag
     * string is reduced by the sent amount. Example: with 3 in stock, sending 1 leaves 2 and the
     * cell is rebound. At 0 or below the cell is unselected and the groups are fetched again.
     * Without a cell the count is still reduced but nothing is redrawn.
     */
    private void refreshGiftCount(GiftItem currentGift, long contineFid, ItemViewGiftPanelGift giftPanelGift) {
        boolean isBagGids = currentGift.source == 2;
        String giftId = currentGift.giftId;
        if (!isBagGids) {
            return;
        }
        GiftGroup bagGroup = null;
        for (GiftGroup group : giftList) {
            if (TextUtils.equals(BaseApplication.getAppContext().getString(R.string.live_room_bag), group.groupName)) {
                bagGroup = group;
                break;
            }
        }
        if (bagGroup == null) {
            return;
        }
        GiftItem bagGift = null;
        for (GiftItem gift : bagGroup.getGifts()) {
            if (TextUtils.equals(gift.giftId, giftId)) {
                bagGift = gift;
                break;
            }
        }
        if (bagGift == null) {
            return;
        }
        bagGift.bagGiftCount -= contineFid;
        if (giftPanelGift != null) {
            if (bagGift.bagGiftCount <= 0) {
                giftPanelGift.unSelect();
                giftManager.setSelectedGiftId(null);
                // The page is kept so the pager returns to it after onGiftFetched rebuilds the
                // pages.
                final int currentItem = viewPager.getCurrentItem();
                liveUserWalletViewModel.sendMessage(from)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onGiftLoadFail();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                if (!isAdded()) {
                                    return;
                                }
                                onGiftFetched();
                                viewPager.setCurrentItem(currentItem);
                            }
                        });
            } else {
                giftPanelGift.setGift(bagGift);
            }
        }
    }

    /**
     * Pushes the three balances into the wallet view model, whose observers refresh the label.
     */
    private void refreshCoinCount(long coinCount, long limCount, long appCoin) {
        if (liveUserWalletViewModel == null) {
            return;
        }
        liveUserWalletViewModel.updateBalances(coinCount, limCount, appCoin);
    }

    private String generateContinueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Creates the combo id lazily. An empty value, set by setCurrentGift or onContinueFinished,
     * starts a new combo.
     */
    private String getContinueId() {
        if (TextUtils.isEmpty(continueId)) {
            continueId = UUID.randomUUID().toString();
        }
        return continueId;
    }

    /**
     * Sends count more gifts in the current combo, passing the running total continueCount +
     * count. Example: after a first send of 1, a batch of 5 goes out with total 6. continueCount
     * is raised only in the response, and bag stock is reduced by the local count rather than a
     * server value.
     */
    private void continueSendGift(final int count) {
        GiftItem thisGift = currentGift;
        ItemViewGiftPanelGift giftPanelGift = getCurrentGiftItemView();
        userRoomActionViewModel.sendGift(sid, currentGift, count, continueCount + count, getContinueId(), getCurrentUiniqueId(), "giftboard")
                .subscribe(new ApiSubscriber<JSONObject>() {
                    @Override
                    protected void onResult(JSONObject result) {
                        long coinCount = result.getLongValue("coin");
                        long limCount = result.getLongValue("limi");
                        long appCoin = result.getLongValue("app_coin");
                        refreshGiftCount(thisGift, count, giftPanelGift);
                        refreshCoinCount(coinCount, limCount, appCoin);
                        updateUniqueId();
                        continueCount += count;
                    }
                });
    }

    /**
     * Only bag gifts (source 2) are limited: 3 in stock with 5 requested gives -2, so the check
     * fails. Other gifts, or no current gift, always pass.
     */
    private boolean checkBalance(int giftCount) {
        boolean needCheck = currentGift != null && currentGift.source == 2;
        if (needCheck) {
            int count = currentGift.bagGiftCount - giftCount;
            return count >= 0;
        }
        return true;
    }

    /**
     * Called when a cell is picked. It makes the gift current, shows its banner and stores its id
     * in the repository. It also moves the check mark, enables send, resets the count to one and
     * shows any gift toast.
     */
    @Override
    public void onItemSelectedAt(GiftPanelView view, int position, int exTag) {
        setCurrentGift(getGift(position, exTag));
        showLuckBanner();
        giftManager.setSelectedGiftId(currentGift.giftId);
        // Every pick, of a list or a bag gift, leaves isLastSuccess false; that branch enables send
        // and moves the check mark.
        boolean isBagSource = currentGift.source == 1;
        int currentPosition = view.getCheckedPosition();
        boolean isLastSuccess = false;
        if (isBagSource || currentPosition == position) {
            isLastSuccess = false;
        }
        if (isLastSuccess) {
            bnSend.setEnabled(false);
        } else {
            bnSend.setEnabled(true);
            setGiftCountToOne(currentGift.giftType == 0);
            // Clears the check on the previously checked cell of this page view; getChildAt gives
            // null for a position with no child.
            ItemViewGiftPanelGift itemView = (ItemViewGiftPanelGift) view.getChildAt(currentPosition);
            if (itemView != null) {
                itemView.unSelect();
            }
            view.setCheckedPosition(position);
            if (!TextUtils.isEmpty(currentGift.toast)) {
                ToastUtil.showCustomToast(currentGift.toast);
            }
        }

        // Clears the old page view's selection only if it still shows the page it had when picked;
        // a pooled view now showing another page keeps its own state.
        if ((selectGiftViewPage != null && selectGiftViewPage != view) &&
                selectGiftViewPage.getExTag() == selectGiftExTag) {
            selectGiftViewPage.setSelectItem(-1);
        }
        selectGiftPagePosition = position;
        selectGiftExTag = exTag;
        selectGiftViewPage = view;

        if (isLastSuccess) {
            setCoinCountText(liveUserWalletViewModel.getBalance().getValue());
        } else {
            // Shows the wallet value matching the gift's coin type, as the observers do.
            if (currentGift.coinType == CoinType.PB) {
                setCoinCountText(liveUserWalletViewModel.getBalance().getValue());
            } else if (currentGift.coinType == CoinType.CM) {
                setCoinCountText(liveUserWalletViewModel.getLuckyBalance().getValue());
            } else if (currentGift.coinType == CoinType.PD) {
                setCoinCountText(liveUserWalletViewModel.getFrozenBalance().getValue());
            }
        }
    }

    /**
     * Number of cells on a page: the gifts left in its group after the earlier pages, capped at 8.
     * Example: a 10-gift group shows 8 on its first page and 2 on its second, and an empty bag
     * page shows 0.
     */
    @Override
    public int count(int position) {
        int index = viewPageIndexToGroupIndex(position);
        int positionIndex = position - groupViewPageIndex[index];
        int listSize = giftList.get(index).getGifts().size();
        int count = listSize - (positionIndex * kOnePageGiftCount);
        if (count > kOnePageGiftCount) {
            return kOnePageGiftCount;
        }
        return count;
    }

    /**
     * Each cell's send listener follows the send-button path. onContinueFinished ends the combo by
     * clearing its id and showing the send button.
     */
    @Override
    public View buildItemViewWithData(Context context, int position) {
        ItemViewGiftPanelGift panelGift = new ItemViewGiftPanelGift(
                context,
                this, new ItemViewGiftPanelGift.IGiftSendListener() {

            @Override
            public void onGiftSendClick() {
                if (Account.INSTANCE.isGuest()) {
                    LoginActivity.startLogin(activity, "other", 0);
                    return;
                }
                if (checkBalance(giftCount)) {
                    trySendGift();
                    LiveReporter.reportSendGift(true, "giftboard");
                } else {
                    LiveReporter.reportSendGift(false, "giftboard");
                }
            }

            @Override
            public void onContinueFinished() {
                continueId = "";
                bnSend.setVisibility(View.VISIBLE);
            }
        });
        return panelGift;
    }

    /**
     * Maps a cell to its gift. extag is the pager page, so the index is the cell position plus 8
     * for each earlier page of the group. Example: in a group starting at page 2, position 1 on
     * page 3 gives index 9.
     */
    private GiftItem getGift(int position, int extag) {
        int offset = viewPageIndexToGroupIndex(extag);
        offset = (extag - groupViewPageIndex[offset]) * kOnePageGiftCount;
        GiftItem item = giftList.get(viewPageIndexToGroupIndex(extag)).getGifts().get(position + offset);
        return item;
    }

    /**
     * List gifts (no bagType, or BagType.Gift) are bound and all others are reset. When no gift is
     * current, the first bound gift that the repository marks selected becomes current, which
     * restores the selection once the pager is built.
     */
    @Override
    public void bindViewData(View itemView, final int position, int exTag) {
        Log.d("giftpanel", "itemView" + itemView + " postion=" + position + " extag=" + exTag);
        GiftItem item = getGift(position, exTag);
        boolean defaultGift = item.bagType == null || item.bagType == BagType.Gift;
        if (defaultGift) {
            final ItemViewGiftPanelGift viewGiftPanelGift = ((ItemViewGiftPanelGift) itemView);
            viewGiftPanelGift.setGift(item);
            GiftPanelView giftPanelView = (GiftPanelView) itemView.getParent();
            if (giftManager.isSelected(item.giftId) && currentGift == null) {
                giftPanelView.setSelectItem(position);
                setCurrentGift(item);
                showLuckBanner();
                this.selectGiftViewPage = giftPanelView;
                Log.d("giftpanel", "position=" + position + " giftname=" + item.giftName);
            }
        } else {
            ItemViewGiftPanelGift viewGiftPanelGift = ((ItemViewGiftPanelGift) itemView);
            viewGiftPanelGift.reset();
        }
    }

    /**
     * Returns the checked cell of the last picked page view, or null when that position has no
     * child.
     */
    private ItemViewGiftPanelGift getCurrentGiftItemView() {
        int currentIndex = selectGiftViewPage.getCheckedPosition();
        ItemViewGiftPanelGift itemViewGiftPanelGift
                = (ItemViewGiftPanelGift) selectGiftViewPage.getChildAt(currentIndex);
        return itemViewGiftPanelGift;
    }

    /**
     * Shows the extension banner for the current gift. The bubble image appears once per panel and
     * only while LiveConfigManager has not marked it shown; otherwise bg_url is used. A gift
     * without extModel clears the banner and drops the extra panel height to 0.
     */
    private void showLuckBanner() {
        if (currentGift != null) {
            GiftExtModel model = currentGift.extModel;
            if (model != null) {
                if (!luckBubbleShown && !LiveConfigManager.isLuckyGiftBannerShown(model.bg_bubble_url)) {
                    adapterGiftBanner(luckBanner, model.bg_bubble_url);
                    luckBubbleShown = true;
                    luckBubleUrl = model.bg_bubble_url;
                } else {
                    adapterGiftBanner(luckBanner, model.bg_url);
                }
            } else {
                luckBanner.setImageURI("");
                notifyGiftPanelHeightChanged(0);
            }
        }
    }

    /**
     * A new gift clears the combo id so its sends start a new combo; picking the same object again
     * keeps it.
     */
    private void setCurrentGift(GiftItem item) {
        if (currentGift == item) {
            return;
        }
        currentGift = item;
        continueId = "";
    }

    /**
     * Loads the banner with Fresco and, once the image size is known, sizes it to the full short
     * side: height = side / (width / height). Example: a 750x150 image on a 1080 px side gives 216
     * px, which also sets the web view and panel heights. A failed load leaves the sizes
     * unchanged.
     */
    private void adapterGiftBanner(final SimpleDraweeView view, String url) {
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                float picSize = (float) imageInfo.getWidth() / imageInfo.getHeight();
                int p = (int) (ScreenUtil.getShortSide() / picSize);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = p;
                view.setLayoutParams(layoutParams);
                adjustWebViewHeight(p);
                notifyGiftPanelHeightChanged(p);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };

        DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(url)
                .build();
        view.setController(controller);
    }

    /**
     * Slides the target from TRANS_OUT_X to 0 over 200 ms.
     */
    private void startRightInAnimation(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, TRANS_OUT_X, 0);
        animator.setRepeatCount(0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Reverse of startRightInAnimation; the web view stays loaded off screen.
     */
    private void startRightOutAnimation(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0, TRANS_OUT_X);
        animator.setRepeatCount(0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Web height is the banner height plus 328 dp minus 12 dp: with a 216 px banner at 3x density,
     * that is 216 + 984 - 36 = 1164 px.
     */
    private void adjustWebViewHeight(int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = height + ScreenUtil.dpToPx(328) - ScreenUtil.dpToPx(12);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * Registers the JS handlers for the lucky web page: API check, toast, device info, open window
     * and close window.
     */
    private void applyJsBridge() {
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("checkJsApi", JsApiChecker.apiHandler);
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction jsCallback) {
                ToastParams params = JsonUtil.fromJson(arg, ToastParams.class);
                // A null parse result or empty text shows nothing.
                if (params != null && !TextUtils.isEmpty(params.text)) {
                    ToastUtil.showShort(params.text);
                }
            }
        });
        webView.registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction jsCallback) {
                // Without a callback there is no way to return the data, so nothing is built.
                if (jsCallback == null) {
                    return;
                }
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                // 0: 未登录, 1: 游客, 2: 正式用户
                int userStatus = Account.INSTANCE.getUserId() == 0 ? 0 :
                        (Account.INSTANCE.isGuest() ? 1 : 2);
                try {
                    jsonObject.put("userstatus", userStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The common API parameters are added beside userstatus before the JSON string
                // goes back to the page.
                ApiHelper.addCommonParams(jsonObject);
                jsCallback.onCallBack(jsonObject.toString());
            }
        });
        webView.registerHandler("openWindow", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction jsCallback) {
                // Opens the URL in a WebActivity and, when closeCurrent is set, also closes this
                // panel.
                OpenWindowParams windowParams = JsonUtil.fromJson(arg, OpenWindowParams.class);
                if (windowParams == null) {
                    return;
                }
                WebRequest webRequest = WebRequest.of(windowParams.title, windowParams.url);
                WebActivity.startWebActivity(activity, webRequest);
                if (windowParams.closeCurrent) {
                    dismiss();
                }
            }
        });
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // Only slides the web container out.
                startRightOutAnimation(clWebContainer);
            }
        });
    }

    /**
     * Sets the global max height to the default plus the banner height, then posts the show event
     * again. The event carries only isShow, so the height is held in LiveConfigManager.maxHeight.
     */
    private void notifyGiftPanelHeightChanged(int giftHeight) {
        LiveConfigManager.maxHeight = LiveConfigManager.DEFAULT_HEIGHT_PX + giftHeight;
        EventBus.getDefault().post(new EventGiftPanelShowSwitch(true));
    }

    /**
     * Pager adapter over totalPageCount pages backed by pooled GiftPanelView instances. Each
     * view's exTag is its page number, which the data adapter callbacks use to find the group and
     * its gifts.
     */
    private class GiftGroupAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return totalPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GiftPanelView view = reuseViews.pollFirst();
            // New views get the grid sizes and listeners once. On page 0 the initial selection is
            // -1 with a bonus entrance and item 0 without one.
            if (view == null) {
                view = new GiftPanelView(getContext());
                view.setGridSize(kRowCount, kColCount, itemW, itemH, xLeftRightSpace, xSpace, ySpace);
                view.setExTag(position);
                view.setDataAdapter(ViewLiveGiftPanel.this);
                view.setOnItemSelectedListener(ViewLiveGiftPanel.this);
                view.setOnItemClickedListener(ViewLiveGiftPanel.this);
                if (position == 0) {
                    view.setSelectable(true, hasBonusEntrance ? -1 : 0);
                } else {
                    view.setSelectable(true, -1);
                }
            } else {
                // A pooled view takes the new page number before refreshItems, so its cells rebind
                // to that page's gifts.
                view.setExTag(position);
                view.refreshItems();
                if (!hasBonusEntrance && (view.getExTag() == selectGiftExTag)) {
                    view.setSelectItem(0);
                }
            }
            container.addView(view);
            GiftPanelView.DataAdapter dataAdapter = view.getDataAdapter();
            int count = dataAdapter.count(view.getExTag());
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GiftPanelView view = (GiftPanelView) object;
            // Removed views go back to the pool for the next instantiateItem.
            container.removeView(view);
            reuseViews.add(view);
        }

    }

    @Override
    public void onItemClickedAt(GiftPanelView view, int position, int exTag) {

    }
}
