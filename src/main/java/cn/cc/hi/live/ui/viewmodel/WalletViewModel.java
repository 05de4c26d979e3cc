/*
 * Keeps three balances as LiveData, each starting at 0, and checks a gift's price against the
 * balance that matches its coin type. updateBalances always writes the coin balance, while -1 for
 * the point or third amount leaves that balance unchanged. sendMessage loads gifts through the
 * gift panel repository and refreshes all three balances from the repository's figures on the main
 * thread.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.gift.GiftPanelRepository;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PayProductInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class WalletViewModel extends ViewModel {

    public MutableLiveData<LiveUserSimpleInfo> userInfo = new MutableLiveData<>();

    /**
     * Shared with callers through getGiftRepo, and the source of the figures that sendMessage
     * writes back.
     */
    private GiftPanelRepository giftRepo = new GiftPanelRepository();
    public MutableLiveData<Integer> diamonds = new MutableLiveData<>();

    public MutableLiveData<PayProductInfo> product = new MutableLiveData<>();

    public MutableLiveData<Long> getBalance() {
        return balance;
    }

    public MutableLiveData<Long> getLuckyBalance() {
        return luckyBalance;
    }

    public MutableLiveData<Long> getFrozenBalance() {
        return frozenBalance;
    }

    private MutableLiveData<Long> balance = new MutableLiveData<>();
    private MutableLiveData<Long> luckyBalance;
    private MutableLiveData<Long> frozenBalance;

    /**
     * Every balance starts at a non-null 0, so the unboxing in checkBalance has a value before the
     * first update.
     */
    public WalletViewModel() {
        balance.setValue(0L);

        luckyBalance = new MutableLiveData<>();
        luckyBalance.setValue(0L);

        frozenBalance = new MutableLiveData<>();
        frozenBalance.setValue(0L);
    }

    public GiftPanelRepository getGiftRepo() {
        return giftRepo;
    }

    /**
     * 检验余额是否足够, 不够时提示
     *
     * @param money  礼物的金额
     * @param option 礼物的消耗类型
     * @return 检查状态
     */
    public boolean checkBalance(int money, CoinType option) {
        // An equal amount passes, e.g. a balance of 100 with money 100 gives true. On failure a
        // toast is shown and false is returned.
        // The balance of the gift's coin type is checked: PB coins, CM lucky points, PD the third.
        MutableLiveData<Long> wallet = option == CoinType.CM ? luckyBalance : option == CoinType.PD ? frozenBalance : balance;
        boolean isOk = wallet.getValue() >= money;
        Context context = BaseApplication.getAppContext();
        String msg_balance_not_enough = context.getString(R.string.live_balance_not_enough);
        // The toast text is read through the application context, so no Activity is needed.
        if (!isOk) {
            ToastUtil.showCustomToast(msg_balance_not_enough);
        }
        return isOk;
    }

    /**
     * For example, updateBalances(50, -1, 7) sets coin 50 and the third balance 7 and leaves lucky
     * points unchanged; setValue requires the main thread.
     */
    public void updateBalances(long coin, long point, long appCoin) {
        if (appCoin != -1) {
            frozenBalance.setValue(appCoin);
        }
        if (point != -1) {
            luckyBalance.setValue(point);
        }
        balance.setValue(coin);
    }

    public Observable<Void> sendMessage(String giftKey) {
        return giftRepo.loadGifts(giftKey)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // 用仓库中的最新数值刷新余额
                        Void item = ((Void) o);
                        updateBalances(giftRepo.getCoin(), giftRepo.getPoint(), giftRepo.getAppCoin());
                        return true;
                    }
                });
    }
}
