/*
 * Connects two small-gift views and a lucky-gift view to a GiftCacheViewModel scoped to the
 * activity. bind sets up the views, registers the view model as their show-finish listener, and
 * observes three LiveData streams. Current gifts go to the first view, pending gifts to the
 * second, and lucky gifts to the lucky view. A null small-gift action hides its view, while a null
 * lucky action leaves the lucky view as it is. startTimers and stopTimers delegate to the view
 * model, so bind must run before either.
 */
package cn.cc.hi.live.ui.gift;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.ui.viewmodel.GiftCacheViewModel;
import cn.cc.hi.live.ui.views.ViewLiveLuckySmallGift;
import cn.cc.hi.live.ui.views.ViewLiveSmallGift;

/**
 * 礼物展示管理器, 管理两个小礼物视图和幸运礼物视图
 */
public class GiftShowManager {

    private final boolean isAnchor;

    private ViewLiveSmallGift smallGift;
    private ViewLiveSmallGift secondSmallGift;

    private GiftCacheViewModel giftViewModel;
    private ViewLiveLuckySmallGift luckyGift;

    public GiftShowManager(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Observers are bound to the activity lifecycle, so they receive values only while it is
     * active and are removed when it is destroyed.
     */
    public void bind(FragmentActivity context, ViewLiveSmallGift smallGift, ViewLiveSmallGift secondSmallGift,ViewLiveLuckySmallGift luckyGift) {
        smallGift.setup(isAnchor);
        secondSmallGift.setup(isAnchor);

        // Distinct tags for the two small views, which both report to the same view model
        // listener.
        smallGift.setViewTag("0");
        secondSmallGift.setViewTag("1");
        giftViewModel = ViewModelProviders.of(context).get(GiftCacheViewModel.class);

        smallGift.setOnGiftShowFinishListener(giftViewModel);
        secondSmallGift.setOnGiftShowFinishListener(giftViewModel);

        luckyGift.setOnLuckGiftShowFinishListener(giftViewModel);

        this.smallGift = smallGift;
        this.secondSmallGift = secondSmallGift;

        this.luckyGift=luckyGift;

        LiveData<GiftAction> currentLive = giftViewModel.getCurrentGiftLive();
        currentLive.observe(context, action -> showFirstGift(smallGift, action));
        LiveData<GiftAction> pendingLive = giftViewModel.getPendingGiftLive();
        pendingLive.observe(context, action -> showSecondGift(secondSmallGift, action));
        //luckyGift
        LiveData<LuckGiftAction> luckyGiftLive = giftViewModel.getLuckyGiftLive();
        luckyGiftLive.observe(context, new Observer(){

            @Override
            public void onChanged(Object o) {
                showLuckyGift((LuckGiftAction)o);
            }

            public void showLuckyGift(LuckGiftAction luckGiftAction){
                Log.d("luckgift","onchanged");
                if(luckGiftAction!=null){
                    luckyGift.setVisibility(View.VISIBLE);
                    luckyGift.showGift(luckGiftAction);
                }

            }
        });

    }



    /**
     * For example, count 520 with continuousCount 0 goes to showGiftWithIds, while a combo send
     * with continuousCount 2 shows with null ids whatever its count.
     */
    private void showFirstGift(ViewLiveSmallGift view, GiftAction action) {
        if (action != null) {
            view.setVisibility(View.VISIBLE);
            // 非连击且数量不为0时, 按数量选择特效
            if (action.count == 0 || action.continuousCount > 0) {
                view.showGift(action, null);
            } else {
                showGiftWithIds(view, action);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as showFirstGift, applied to the view that shows pending gifts.
     */
    private void showSecondGift(ViewLiveSmallGift view, GiftAction action) {
        if (action != null) {
            view.setVisibility(View.VISIBLE);
            if (action.count == 0 || action.continuousCount > 0) {
                view.showGift(action, null);
            } else {
                showGiftWithIds(view, action);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }



    /**
     * Only the exact counts 66, 520, 1314 and 9999 select a group; any other count, e.g. 100,
     * shows with null ids as in the plain path.
     */
    private void showGiftWithIds(ViewLiveSmallGift view, GiftAction action) {
        int[] ids;
        switch (action.count) {
            case 66:
                ids = GIFT_IDS_GROUP_A;
                break;
            case 520:
                ids = GIFT_IDS_GROUP_B;
                break;
            case 1314:
                ids = GIFT_IDS_GROUP_C;
                break;
            case 9999:
                ids = GIFT_IDS_GROUP_D;
                break;
            default:
                view.showGift(action, null);
                return;
        }
        view.showGift(action, ids);
    }

    /**
     * Needs bind first, since giftViewModel stays null until then.
     */
    public void startTimers() {
        giftViewModel.bindCache();
    }

    public void stopTimers() {
        giftViewModel.clearGiftLive();
    }

    /**
     * Releases the two small views and clears both references, so a second call does nothing.
     */
    public void release() {
        if (smallGift != null) {
            smallGift.release();
            secondSmallGift.release();

            smallGift = null;
            secondSmallGift = null;
        }
    }

    /**
     * 特定礼物数量对应的特效分组
     */

    static final int[] GIFT_IDS_GROUP_A = { 62, 64, 66 };
    /**
     * The selected array is passed to the view as is; no values are checked here.
     */
    static final int[] GIFT_IDS_GROUP_B = { 500, 510, 520 };
    static final int[] GIFT_IDS_GROUP_C = { 1000, 1300, 1310, 1314 };
    static final int[] GIFT_IDS_GROUP_D = { 9000, 9900, 9990, 9999 };

}
