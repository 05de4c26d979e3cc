/*
 * Shows a bottom-sheet grid of coin packages for purchase through Google Play billing, or hands
 * off to LiveXenditRechargeDialog when the account's recharge flags choose it. The static show
 * methods check the flags and build the fragment. willShow then creates the pay provider.
 * initContentView wires the grid, and each onResume reloads the products from the server and then
 * overwrites their prices with store-localized prices. Tapping a package sends guests to login;
 * for other users it starts a purchase and logs an analytics event. The pay callback reports the
 * outcome by updating the balance text and the shared WalletViewModel, and by posting a CountInfo
 * event on the EventBus.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.event.Badge;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.FirstRechargeInfo;
import cn.cc.hi.live.net.data.PayProductInfo;
import cn.cc.hi.live.net.data.RechargeModel;
import cn.cc.hi.live.pay.BasePayManager;
import cn.cc.hi.live.pay.GooglePayProvider;
import cn.cc.hi.live.pay.billing.BillingResult;
import cn.cc.hi.live.pay.billing.TimedTag;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.android.billingclient.api.SkuDetails;
import com.billing.wrapper.BillingManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveRechargeDialog extends BaseDialogFragment {

    public static final String TAG = "LiveRechargeDialog";

    private RecyclerView rvCommodity;
    private RechargeAdapter mAdapter;

    /**
     * Copied from the server response in refreshView; nothing in this class reads it afterwards.
     */
    private int recharged;

    /**
     * Created in willShow and used by the item click listener, so a purchase can only start after
     * willShow has run.
     */
    private GooglePayProvider payMgr;
    private TextView tvBalance;

    private WalletViewModel liveUserWalletViewModel;
    private FirstRechargeInfo firstRechargeInfo;

    private String source;
    private String from;
    private Map<String, String> attr;

    /**
     * Receives billing events from payMgr. Only the init error codes, refreshed gold, failure and
     * cancel are handled; the other callbacks are empty.
     */
    private BasePayManager.PayCallback uiCallback = new BasePayManager.PayCallback() {
        @Override
        public void setWaitScreen(boolean value) {

        }

        @Override
        public void initFinished(boolean isHuaweiPay, int errCode, int returnCode, String msg) {
            // Each of the two compared error codes shows its own long toast; any other code shows
            // nothing.
            if (errCode == 10001) {
                ToastUtil.showLong(getString(R.string.google_pay_setting_service_failed));
            } else if (errCode == 10002) {
                ToastUtil.showLong(getString(R.string.google_pay_failed_to_connect_google_service));
            }
        }

        @Override
        public void onNotifyResult(boolean isHuaweiPay, BillingResult billingResult,
                int responseCode, String sku, BasePayManager.OrderState state) {

        }

        @Override
        public void onRefreshCurrentGold(String orderId, long currentGold) {
            // The work is posted to the main thread because it touches views and calls
            // LiveData.setValue, which must run on the main thread.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // 当界面已脱离时，什么都不做
                    if (isDetached()) return;

                    ToastUtil.showLong(BaseApplication.getAppContext().getString(R.string.live_recharge_succeed));
                    if (null != tvBalance) {
                        tvBalance.setText(String.valueOf(currentGold));
                    }

                    if (liveUserWalletViewModel != null) {
                        // Pushing the new balance into the shared view model lets other observers
                        // in the same activity see it without another fetch.
                        liveUserWalletViewModel.getBalance().setValue(currentGold);
                    }

                    // Each purchase outcome posts CountInfo with its own code: 1 here, 2 on
                    // failure and 3 on cancel.
                    EventBus.getDefault().post(new CountInfo(1));
                }
            });
        }

        @Override
        public void onPurchaseFailed() {
            EventBus.getDefault().post(new CountInfo(2));
        }

        @Override
        public void onServerOrderCompleted(boolean isHuaweiPay, boolean isPurchaseSuccess,
                String orderId) {

        }

        @Override
        public void onPurchaseCancel() {
            EventBus.getDefault().post(new CountInfo(3));
        }

    };

    private interface OnItemSelectedListener {
        void onSelected(PayProductInfo.ProductsBean productsBean);
    }

    /**
     * Builds the extra analytics attributes that callers pass to show; they are merged into the
     * purchase and view-event maps.
     */
    public static Map<String, String> createAttributes(String sessionId, String anchorId,
            String sessionType) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("session_id", sessionId);
        attrs.put("anchor_id", anchorId);
        attrs.put("session_type", sessionType);
        return attrs;
    }

    /**
     * Checks bit 2 of rechargeType before bit 1, so with rechargeType 3 the Xendit dialog wins,
     * with 1 this dialog opens, and with 0 nothing is shown. Delegates with immediately set to
     * false.
     */
    public static void show(FragmentActivity activity, WalletViewModel liveUserWalletViewModel,
            String from, String source, Map<String, String> attrs) {
        if ((Account.INSTANCE.getMemberInfo().rechargeType & 2) == 2) {
            LiveXenditRechargeDialog.Companion.show(activity, from, source, attrs);
            return;
        }

        int googleFlag = Account.INSTANCE.getMemberInfo().rechargeType & 1;
        if (googleFlag != 1) {
            return;
        }
        show(activity, liveUserWalletViewModel, from, source, attrs, false);
    }


    /**
     * When liveUserWalletViewModel is null, the activity-scoped WalletViewModel is used instead,
     * so the balance is shared with other users of that activity. When immediately is true,
     * showImp runs with its defaults; otherwise the dialog is shown at the bottom.
     */
    public static void show(FragmentActivity activity, WalletViewModel liveUserWalletViewModel,
            String from, String source, Map<String, String> attrs, boolean immediately) {
        if ((Account.INSTANCE.getMemberInfo().rechargeType & 2) == 2) {
            LiveXenditRechargeDialog.Companion.show(activity, from, source, attrs, immediately);
            return;
        }

        int googleFlag = Account.INSTANCE.getMemberInfo().rechargeType & 1;
        if (googleFlag != 1) {
            return;
        }
        LiveRechargeDialog fragment = new LiveRechargeDialog();
        fragment.liveUserWalletViewModel = (liveUserWalletViewModel == null)
                ? ViewModelProviders.of(activity).get(WalletViewModel.class)
                : liveUserWalletViewModel;
        fragment.activity = activity;
        fragment.source = source;
        fragment.from = from;
        fragment.attr = attrs;
        if (immediately) {
            showImp(fragment);
        } else {
            showImp(fragment, Gravity.BOTTOM, true, false);
        }
    }

    /**
     * Loads products for the current source on an IO thread and delivers the result on the main
     * thread.
     */
    private void fetchData() {
        LiveConfigManager.createRoomApi().getPayProducts(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PayProductInfo>() {
                    @Override
                    protected void onResult(PayProductInfo info) {
                        // The response can arrive after the fragment has been removed, and
                        // refreshView touches views, so such late results are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        refreshView(info);
                    }
                });
    }

    /**
     * Reloads the first-recharge info from FirstRechargeManager and redraws every row so the bonus
     * badge matches. The event is ignored while the dialog is not visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Badge mBadge) {
        if (!this.isVisible()) {
            return;
        }
        firstRechargeInfo = FirstRechargeManager.INSTANCE.getFirstRechargeInfo();
        mAdapter.notifyDataSetChanged();
    }

    private class RechargeAdapter extends
            BaseQuickAdapter<PayProductInfo.ProductsBean, BaseViewHolder> {

        private OnItemSelectedListener onItemSelectedListener;
        /**
         * Set when a row is clicked; setSelectedIndex redraws the whole list.
         */
        private int selectedIndex;

        public RechargeAdapter() {
            super(R.layout.rv_item_recharge);
        }

        @Override
        protected void convert(BaseViewHolder helper, PayProductInfo.ProductsBean item) {
            // The position is captured at bind time and used later in the click handler.
            final int position = helper.getLayoutPosition();
            // 商品数量与获赠数量使用不同颜色
            String strCoins = String.valueOf(item.get_amount);// 商品数量
            String strFreeCoins = String.valueOf(item.get_bonus);// 获赠数量
            // For example, an amount of 100 and a bonus of 20 give "100+20". Characters 0–3 get
            // the dark color, and characters 3–6, including the plus sign, get the orange color.
            String strFull = strCoins + "+" + strFreeCoins;

            // 钻石公式：钻石 + 获赠钻石
            SpannableStringBuilder style = new SpannableStringBuilder(strFull);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#2f2f2f")), 0, strCoins.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9800")), strCoins.length(),
                    strFull.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // With no bonus, only the plain amount is shown and the styled string is unused.
            if (item.get_bonus <= 0) {
                helper.setText(R.id.tv_coins, strCoins);
            } else {
                helper.setText(R.id.tv_coins, style);
            }
            helper.setText(R.id.tv_money, item.price_str);

            // The badge depends only on the shared first-recharge info, not on the item, so it is
            // either shown on every row or hidden on all of them.
            if (null != firstRechargeInfo && firstRechargeInfo.status == 1
                    && (firstRechargeInfo.isJoin == 1 || firstRechargeInfo.isJoin == 2)
                    && !TextUtils.isEmpty(firstRechargeInfo.url)) {

                helper.setVisible(R.id.tv_first_recharge, true);
                helper.setText(R.id.tv_first_recharge, "+" + firstRechargeInfo.award);
            } else {
                helper.setVisible(R.id.tv_first_recharge, false);
            }

            helper.itemView.setOnClickListener(v -> {
                if (null == onItemSelectedListener) return;
                onItemSelectedListener.onSelected(item);
                setSelectedIndex(position);
            });

        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            this.onItemSelectedListener = onItemSelectedListener;
        }
    }

    /**
     * Requests a server-side recharge for the product id; a successful result is ignored and only
     * failure shows a toast.
     */
    private void createOrder(long pid) {
        LiveConfigManager.createRoomApi().recharge(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<RechargeModel>() {
                    @Override
                    protected void onResult(RechargeModel response) {

                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        ToastUtil.showLong(getString(R.string.live_recharge_create_failed));
                    }
                });
    }

    /**
     * A null response is ignored. The data is set on the adapter before the localized-price query,
     * so that query's notifyDataSetChanged redraws the new list.
     */
    private void refreshView(PayProductInfo info) {
        if (null == info) {
            return;
        }

        recharged = info.recharged;
        tvBalance.setText(String.valueOf(info.diamond_balance));
        mAdapter.setNewData(info.products);
        queryLocalPrice(info);
    }

    /**
     * Gathers the store SKU of each product that is non-null and has a non-empty outer_id, and
     * queries Google Play for their details.
     */
    private void queryLocalPrice(PayProductInfo response) {
        List<String> skus = new ArrayList<>();
        for (PayProductInfo.ProductsBean product : response.products) {
            if (null == product || TextUtils.isEmpty(product.outer_id)) {
                continue;
            }
            skus.add(product.outer_id);
        }
        BillingManager.getInstance().querySkuDetails(skus, this,
                new BillingManager.SkuDetailsCallback() {
                    @Override
                    public void onGPBQuerySuccess(int responseCode, String debugMessage,
                            List<SkuDetails> productDetailsList, Object object) {
                        // Replaces each product's server price string with the store's localized
                        // price for the matching SKU, taking the first match. Products without a
                        // match keep the server's price string.
                        for (PayProductInfo.ProductsBean product : response.products) {
                            if (null == product || TextUtils.isEmpty(product.outer_id)) {
                                continue;
                            }
                            for (SkuDetails detail : productDetailsList) {
                                if (null == detail) {
                                    continue;
                                }
                                if (TextUtils.equals(detail.getSku(), product.outer_id)) {
                                    product.price_str = detail.getPrice();
                                    break;
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGPBQueryFail(int responseCode, int errorCode,
                            String debugMessage, String message, Object tag) {

                    }
                });
    }

    @Override
    protected void willShow() {
        super.willShow();
        // The provider needs the activity and uiCallback, so it is set up here, before the content
        // is shown and any item can be clicked.
        payMgr = new GooglePayProvider(activity, uiCallback);
        payMgr.onCreate();
    }

    @Override
    protected void initContentView() {
        tvBalance = contentView.findViewById(R.id.tv_balance_value);

        rvCommodity = contentView.findViewById(R.id.recyclerView);
        // Three columns; ItemDecoration assumes the same count.
        rvCommodity.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvCommodity.addItemDecoration(new ItemDecoration());

        mAdapter = new RechargeAdapter();
        mAdapter.setOnItemSelectedListener(productsBean -> {
            // Guests are sent to login and no purchase or analytics event happens.
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(activity, "other", 0);
                return;
            }

            // The product id goes into the timestamp field and the store SKU into the tag field.
            TimedTag timedTag = new TimedTag();
            timedTag.timestamp = productsBean.id;
            timedTag.tag = productsBean.outer_id;

            Map<String, String> attrs = new HashMap<>();
            attrs.put("ref_page_name", from);
            // Caller attributes are merged after ref_page_name, so a caller-supplied ref_page_name
            // replaces the one taken from from.
            if (this.attr != null) {
                attrs.putAll(this.attr);
            }
            payMgr.purchaseProduct(timedTag, source, attrs);
            reportRecharge();
        });

        rvCommodity.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_recharge_dialog;
    }

    @Override
    protected void release() {
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // For example, position 4 in three columns has column 4%3=1, which gets an 8dp left
            // gap, and row 4/3=1, which gets a 10dp top gap. Position 0 gets neither, so the first
            // column and first row stay flush.
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition % 3 != 0) {
                outRect.left = ScreenUtil.dpToPx(8.0F);
            }
            if (adapterPosition / 3 != 0) {
                outRect.top = ScreenUtil.dpToPx(10.0F);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Products and first-recharge info are requested again on every resume, so the balance and
        // prices refresh when the user returns to the dialog.
        fetchData();
        FirstRechargeManager.INSTANCE.requestFirstRecharge();
    }

    /**
     * Builds the event from the common properties plus fixed module and page codes and the
     * caller's attributes; the caller's attributes are added last and win on key clashes.
     */
    private void reportRecharge() {
        Map<String, String> attrs = AnalyticsManager.getCommonProperties();
        attrs.put("module", "140000");
        attrs.put("page_name", "140100");
        attrs.put("ref_page_name", from);

        if (attr != null) {
            attrs.putAll(attr);
        }
        AnalyticsManager.trackEvent("_view", attrs);
    }
}
