/*
 * Bottom tab bar with five tabs, indexed home 0, game 1, message 2, fission 3 and me 4. A tap goes
 * through onTabClick into applyTab, which animates the chosen icon and notifies the listener.
 * selectTab instead switches tabs from code and jumps icons to their final frame. Both methods
 * share currentTab, which also survives instance-state saving. Tab visibility comes from the
 * stored tab config, and the badges come from the notification counters and the first-recharge
 * counter.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.ui.debug.DebugOptionsActivity;
import cn.cc.hi.ui.setting.SettingAboutActivity;
import cn.cc.hi.widget.lottie.LottieAnimationSupportNightView;

import java.util.Map;

public class TabIndicator extends LinearLayout {
    @BindView(R.id.flutterHome)
    View flutterHome;
    @BindView(R.id.game)
    View game;
    @BindView(R.id.fission)
    View fission;
    @BindView(R.id.message)
    View message;
    @BindView(R.id.me)
    View me;

    @BindView(R.id.tvFlutterHome)
    TextView tvFlutterHome;
    @BindView(R.id.ivFlutterHome)
    LottieAnimationSupportNightView ivFlutterHome;

    @BindView(R.id.ivGame)
    LottieAnimationSupportNightView ivGame;
    @BindView(R.id.mBadgeGame)
    BadgeTextView mBadgeGame;
    @BindView(R.id.ivFission)
    ImageView ivFission;
    @BindView(R.id.mBadgeFission)
    BadgeTextView mBadgeFission;

    @BindView(R.id.ivMessage)
    LottieAnimationSupportNightView ivMessage;
    @BindView(R.id.mBadgeMessage)
    BadgeTextView mBadgeMessage;
    @BindView(R.id.ivMe)
    LottieAnimationSupportNightView ivMe;
    @BindView(R.id.mBadgeMe)
    BadgeTextView mBadgeMe;

    private OnTabSelectedListener tabSelectedListener;
    /**
     * Index of the selected tab, with the numbering above; it starts on home.
     */
    private int currentTab = 0;

    /**
     * Counter and timestamp for bursts of taps on the me tab.
     */
    private int meClickCount = 0;
    private long lastMeClickTime = 0;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_tab_indicator, this);
        ButterKnife.bind(this, TabIndicator.this);
        // Shows the home icon on its final frame, to match the initial currentTab of 0.
        ivFlutterHome.setProgress(1f);
        updateTabVisibility();
        updateBadges();

    }

    public void setOnTabSelectedCallback(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * The home tab (bound with its long click in the view binding) takes the default, tab 0.
     * Without a listener, taps change nothing.
     */
    @OnClick({R.id.message, R.id.me, R.id.game, R.id.fission})
    public void onTabClick(View v) {
        if (tabSelectedListener == null) {
            return;
        }
        int selectTab = 0;
        switch (v.getId()) {
            case R.id.game: {
                // The analytics event is sent on every game tap, including taps when game is
                // already the current tab.
                Map<String, String> dataMap = AnalyticsManager.getCommonProperties();
                dataMap.put("module", "100000");
                dataMap.put("page_name", "100100");
                dataMap.put("sub_event", "100113");
                AnalyticsManager.trackEvent("_click", dataMap);
                selectTab = 1;
                break;
            }
            case R.id.fission:
                selectTab = 3;
                break;
            case R.id.message:
                selectTab = 2;
                break;
            case R.id.me:
                // Rapid repeated taps on the "me" tab show the package channel
                if (System.currentTimeMillis() - lastMeClickTime > 888) {
                    meClickCount = 0;
                }
                lastMeClickTime = System.currentTimeMillis();
                // The post-increment means taps 1 to 19 see 0..18 and show nothing. The 20th tap
                // within 888ms gaps sees 19 and shows the toast, and so does every further rapid
                // tap.
                if (meClickCount++ > 18) {
                    ToastUtil.showShort(AppController.instance().packageChannel());
                }

                selectTab = 4;
                break;
        }


        applyTab(selectTab);
    }


    @OnLongClick(R.id.flutterHome)
    public void onDebugOption() {
        // Opens the debug options only after the easter-egg flag has been set.
        if (SettingAboutActivity.easterEggUnlocked) {
            DebugOptionsActivity.start(getContext());
        }
    }

    private void applyTab(int tab) {
        // Tapping the current tab only reports a reselect; the icons are not touched.
        if (currentTab == tab) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(tab);
            }
            return;
        }

        currentTab = tab;
        // All icons are cleared before one is chosen, so at most one tab looks selected.
        resetIcons();

        if (tabSelectedListener != null) {
            switch (tab) {
                case 0:
                    ivFlutterHome.playSelectAnimation();
                    break;
                case 1:
                    ivGame.playSelectAnimation();
                    // Selecting a tab clears its notification state here, but the badge views
                    // change only when updateBadges runs.
                    NotifyCountManager.getInstance().markGameCenterCrumbShown();
                    break;
                case 2:
                    ivMessage.playSelectAnimation();
                    NotifyCountManager.getInstance().clearMessageCount();
                    break;
                case 3:
                    ivFission.setSelected(true);
                    break;
                case 4:
                    ivMe.playSelectAnimation();
                    break;
            }
            tabSelectedListener.onTabSelected(tab);
        }
    }

    /**
     * Switches tabs from code by jumping icons to progress 1 rather than animating them. It
     * returns true only when the tab changed and a listener exists. The same tab returns false
     * with no reselect callback. Without a listener, currentTab and the reset icons still change.
     */
    public boolean selectTab(int tab) {
        boolean seleted = false;
        if (currentTab == tab)
            return seleted;
        currentTab = tab;
        resetIcons();

        if (tabSelectedListener != null) {
            switch (tab) {
                case 0:
                    ivFlutterHome.setProgress(1f);
                    ivFlutterHome.setSelected(true);
                    break;
                case 1:
                    ivGame.setProgress(1f);
                    ivGame.setSelected(true);
                    NotifyCountManager.getInstance().markGameCenterCrumbShown();

                    break;
                case 2:
                    ivMessage.setProgress(1f);
                    ivMessage.setSelected(true);
                    NotifyCountManager.getInstance().clearMessageCount();
                    break;

                case 3:
                    ivFission.setSelected(true);
                    break;

                case 4:
                    ivMe.setProgress(1f);
                    ivMe.setSelected(true);
                    break;
            }
            seleted = true;
            tabSelectedListener.onTabSelected(tab);
        }
        return seleted;
    }


    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Home, message and me are hidden only when a config exists and turns them off. Game and
     * fission are shown only when a config exists and turns them on. With a null tabConfig, three
     * tabs are visible and game and fission are GONE.
     */
    public void updateTabVisibility() {
        if (AppPrefs.getDataRepository().tabConfig != null && !AppPrefs.getDataRepository().tabConfig.homeShow) {
            flutterHome.setVisibility(GONE);
        } else {
            flutterHome.setVisibility(VISIBLE);
        }
        if (AppPrefs.getDataRepository().tabConfig != null && AppPrefs.getDataRepository().tabConfig.gameShow) {
            game.setVisibility(VISIBLE);
        } else {
            game.setVisibility(GONE);
        }
        if (AppPrefs.getDataRepository().tabConfig != null && AppPrefs.getDataRepository().tabConfig.fissionShow) {
            fission.setVisibility(VISIBLE);
        } else {
            fission.setVisibility(GONE);
        }
        if (AppPrefs.getDataRepository().tabConfig != null && !AppPrefs.getDataRepository().tabConfig.messageShow) {
            message.setVisibility(GONE);
        } else {
            message.setVisibility(VISIBLE);
        }
        if (AppPrefs.getDataRepository().tabConfig != null && !AppPrefs.getDataRepository().tabConfig.meShow) {
            me.setVisibility(GONE);
        } else {
            me.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides each badge whose source reports nothing. For nonzero counts it changes the badge's
     * mode or text but does not set visibility itself.
     */
    public void updateBadges() {
        if (NotifyCountManager.getInstance().getMessageCount() > 0) {
            mBadgeMessage.clearHighLightMode();
        } else {
            mBadgeMessage.setVisibility(GONE);
        }


        if (NotifyCountManager.getInstance().shouldShowGameCenterCrumb()) {
            mBadgeGame.setBadgeText(getContext().getString(R.string.hi_live_tab_game_badge));
        } else {
            mBadgeGame.setVisibility(GONE);
        }

        if (FirstRechargeManager.INSTANCE.getCounter() > 0) {
            mBadgeFission.clearHighLightMode();
        } else {
            mBadgeFission.setVisibility(GONE);
        }


        if (NotifyCountManager.getInstance().getUnreadFlag() > 0) {
            mBadgeMe.clearHighLightMode();
        } else {
            mBadgeMe.setVisibility(GONE);
        }
    }

    public void refreshUnreadCounts() {
        int pendingCount = NotifyCountManager.getInstance().getPendingCount();
        int likeCount = NotifyCountManager.getInstance().getLikeCount();
        int fansCount = NotifyCountManager.getInstance().getFansCount();
        int pushCount = NotifyCountManager.getInstance().getPushCount();
        int imCount = NotifyCountManager.getInstance().getImCount();
        int unreadCount = Math.max(pendingCount, 0);
    }

    /**
     * Each animated icon is stopped, set back to frame 0 and deselected. The fission icon is a
     * plain ImageView, so it only loses its selected state.
     */
    private void resetIcons() {

        ivFlutterHome.cancelSelectAnimation();
        ivFlutterHome.setProgress(0);
        ivFlutterHome.setSelected(false);

        ivGame.cancelSelectAnimation();
        ivGame.setProgress(0);
        ivGame.setSelected(false);

        ivFission.setSelected(false);

        ivMessage.cancelSelectAnimation();
        ivMessage.setProgress(0);
        ivMessage.setSelected(false);

        ivMe.cancelSelectAnimation();
        ivMe.setProgress(0);
        ivMe.setSelected(false);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only the tab index is saved; icon state is not.
        savedState.seletedTab = currentTab;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception during restore is ignored, leaving currentTab as it was read.
        try {
            if (state instanceof SavedState) {
                currentTab = ((SavedState) state).seletedTab;
            }
            super.onRestoreInstanceState(state);
        } catch (Exception e) {

        }
    }


    private static class SavedState extends BaseSavedState {
        public int seletedTab;


        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then the tab
         * index.
         */
        public SavedState(Parcel source) {
            super(source);
            seletedTab = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(seletedTab);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this CREATOR so the framework can rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }


    /**
     * onTabSelected fires when the tab changes. onTabReselected fires only from taps on the tab
     * that is already current.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int tab);

        void onTabReselected(int tab);
    }


}
