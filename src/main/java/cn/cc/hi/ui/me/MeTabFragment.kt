/*
 * Builds the profile tab of the main screen. It inflates a view binding and fills the header from
 * the cached Account, showing either guest placeholders or the member's avatar, nickname, id,
 * sign, follow count, fan count and balance. It also wires each entry to the login, profile,
 * follower, wallet, feedback, settings or live-publish screens. Data is redrawn on every onResume
 * and on each login-state callback; both go through refreshUserInfo, which also decides whether to
 * float the one-time wallet guide over the wallet entry. A Badge event reads FirstRechargeManager
 * state to show the invite entry with a one-week countdown and the wallet award marker, while
 * status-bar handling goes through ImmersionProxy.
 */
package cn.cc.hi.ui.me

import android.Manifest
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.cc.aop.permission.PermissionCallback
import cn.cc.aop.permission.PermissionItem
import cn.cc.aop.permission.PermissionRequester
import cn.cc.base.util.NumberFormatter
import cn.cc.base.util.ScreenUtil
import cn.cc.hi.R
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.binding.MeTabBinding
import cn.cc.hi.common.instance.AppPrefs
import cn.cc.hi.common.instance.CrumbManager
import cn.cc.hi.event.Badge
import cn.cc.hi.feature.account.Account
import cn.cc.hi.feature.account.AccountManager
import cn.cc.hi.feature.account.login.LoginActivity
import cn.cc.hi.firstrecharge.FirstRechargeManager
import cn.cc.hi.live.config.LiveConfigManager
import cn.cc.hi.live.ui.activity.ActivityLivePublish
import cn.cc.hi.live.util.CountDownHandler
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog
import cn.cc.hi.resource.StringResources
import cn.cc.hi.ui.base.EventBusFragment
import cn.cc.hi.ui.home.PageInfo
import cn.cc.hi.ui.me.edit.EditInfoActivity
import cn.cc.hi.ui.setting.FeedbackActivity
import cn.cc.hi.ui.setting.SettingActivity
import cn.cc.hi.ui.user.follower.UserFansActivity
import cn.cc.hi.ui.user.follower.UserFollowsActivity
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.jsbridge.WebRequest
import com.bumptech.glide.Glide
import com.google.gson.internal.bind.util.ISO8601Utils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.ImmersionOwner
import com.gyf.immersionbar.components.ImmersionProxy
import java.text.ParsePosition
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeTabFragment : EventBusFragment(), AccountManager.OnLoginStateChangeListener, ImmersionOwner {

    /**
     * Receives onCreate, onActivityCreated, onResume, onPause, onDestroy and the visibility and
     * configuration hooks, so it can judge when the page is really shown and run initImmersionBar
     * then.
     */
    private val immersionBarHelper: ImmersionProxy = ImmersionProxy(this)

    /**
     * Null before onCreateView and after onDestroyView; every access goes through ?. or let, so
     * callbacks that arrive outside that window change nothing.
     */
    private var binding: MeTabBinding? = null
    private var viewCache: HashMap<Any, Any>? = null
    /**
     * Remaining seconds of the invite countdown; set from server time and account creation time in
     * onEvent, then lowered by one per tick.
     */
    private var fissionCountdown: Int = 0
    /**
     * At most one handler runs: onEvent cancels the previous one before creating another, and
     * onDestroyView cancels and drops it.
     */
    private var countDownTimer: CountDownHandler? = null
    /**
     * Per-instance once-only flag for the wallet guide; cleared after the dialog is shown and
     * never set back to true here, so the guide shows again only on a new fragment instance.
     */
    private var shouldShowWalletGuide = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.immersionBarHelper.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The single-argument inflate does not attach to container; the root is returned for the
        // host to attach.
        binding = MeTabBinding.inflate(layoutInflater)
        // Constant style switch; false in this build, so the default layout is used
        if ("out1" == "out0") {
            binding?.headerContainer?.visibility = View.GONE
            binding?.headerLayout?.visibility = View.VISIBLE
            binding?.avatarImage?.setBackgroundResource(R.drawable.hi_live_ic_avatar_default_out1)
            binding?.liveText?.setBackgroundResource(R.drawable.hi_live_bg_me_live_out1)
            binding?.walletItem?.setIconResource(R.drawable.ic_my_wallet_out1)
            binding?.settingItem?.visibility = View.GONE
            binding?.fissionItem?.setIconResource(R.drawable.ic_my_fission_out1)
            binding?.feedbackItem?.setIconResource(R.drawable.ic_my_feedback_out1)
        } else {
            binding?.headerContainer?.visibility = View.VISIBLE
            binding?.headerLayout?.visibility = View.GONE
            binding?.avatarImage?.setBackgroundResource(R.drawable.hi_live_ic_avatar_default)
            binding?.liveText?.setBackgroundResource(R.drawable.hi_live_bg_me_live)
            binding?.walletItem?.setIconResource(R.drawable.ic_my_wallet)
            binding?.settingItem?.visibility = View.VISIBLE
            binding?.fissionItem?.setIconResource(R.drawable.ic_my_fission)
            binding?.feedbackItem?.setIconResource(R.drawable.ic_my_feedback)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the removal in onDestroyView, so the listener lives exactly as long as the
        // view does.
        AccountManager.INSTANCE.addOnUserLoginStateChangedListener(this)
        // The listeners capture the current binding, so they must be set after inflation and are
        // set again for each new view.
        bindClickListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.immersionBarHelper.onActivityCreated(savedInstanceState)
    }

    override fun onLazyBeforeView() {

    }

    override fun onLazyAfterView() {

    }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }

    override fun onResume() {
        super.onResume()
        this.immersionBarHelper.onResume()
        // Announces the page to EventBus subscribers each time the tab comes back to the front.
        EventBus.getDefault().post(PageInfo())
        AccountManager.INSTANCE.refreshInfo()
        // Draws from Account.INSTANCE as it stands right now; onLoginStateChange redraws if the
        // login state later changes.
        refreshUserInfo()
        if ("out1" == "out0") {
            binding?.crumbImage?.visibility = if (CrumbManager.getInstance().unreadFlag > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            // A positive unreadFlag from CrumbManager turns on the help icon of the settings
            // entry; zero or less clears it.
            binding?.settingItem?.setDescWithHelpIcon(CrumbManager.getInstance().unreadFlag > 0, null)
        }
        trackPageView()
        // Sent on every resume; onEvent later reads FirstRechargeManager.dataModel and
        // firstRechargeInfo to decide the invite and award entries.
        FirstRechargeManager.requestFirstRecharge()
        FirstRechargeManager.requestFissionInfo()
    }

    override fun onPause() {
        super.onPause()
        this.immersionBarHelper.onPause()
        // Dismissed through the dialog's static instance so the guide does not stay over another
        // page once the tab is left.
        WalletGuideDialog.instance?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AccountManager.INSTANCE.removeOnUserLoginStateChangedListener(this)
        // Cancelled before binding is cleared, so ticks stop writing to the old fissionItem and
        // countdown text held by the listener.
        countDownTimer?.cancel()
        countDownTimer = null
        binding = null
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.immersionBarHelper.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.immersionBarHelper.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.immersionBarHelper.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.immersionBarHelper.onConfigurationChanged(newConfig)
    }

    /**
     * Every header height and top margin gets the same ImmersionBar.getStatusBarHeight(this)
     * amount added, so the header, menu and shadow move together. For example, the menu sits 257dp
     * down and the shadow 169dp down, plus that amount.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Sizes are only set while attached to an activity, since the status bar height is
        // measured through this fragment.
        if (activity != null) {
            if ("out1" == "out0") {
                binding?.statusBarOutView?.layoutParams?.height = ImmersionBar.getStatusBarHeight(this)
                binding?.headerLayout?.layoutParams?.height = ScreenUtil.dpToPx(220f) + ImmersionBar.getStatusBarHeight(this)
            } else {
                binding?.statusBarView?.layoutParams?.height = ImmersionBar.getStatusBarHeight(this)
                binding?.headerContainer?.layoutParams?.height = ScreenUtil.dpToPx(220f) + ImmersionBar.getStatusBarHeight(this)
            }
            (binding?.menuScrollView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                ScreenUtil.dpToPx(257f) + ImmersionBar.getStatusBarHeight(this)
            (binding?.otherShadowLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                ScreenUtil.dpToPx(169f) + ImmersionBar.getStatusBarHeight(this)
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Fires on login and logout alike; refreshUserInfo picks the guest or member view from
     * Account, so the flag is not needed.
     */
    override fun onLoginStateChange(isLogin: Boolean) {
        refreshUserInfo()
    }

    /**
     * For guests, taps on the header, follow, fans and diamonds open LoginActivity with a source
     * tag (metab_direct for the header, metab_others for the rest) instead of the target. Every
     * entry except the header sends a click event whether or not its target opens.
     */
    private fun bindClickListeners() {
        binding?.apply {
            if ("out1" == "out0") {
                headerLayout.setOnClickListener {
                    if (Account.INSTANCE.isGuest) {
                        LoginActivity.startLogin(context, "metab_direct", 0)
                    } else if (Account.INSTANCE.memberInfo != null) {
                        EditInfoActivity.start(context)
                    }
                }
            } else {
                userLayout.setOnClickListener {
                    if (Account.INSTANCE.isGuest) {
                        LoginActivity.startLogin(context, "metab_direct", 0)
                    } else if (Account.INSTANCE.memberInfo != null) {
                        EditInfoActivity.start(context)
                    }
                }
            }
            followLayout.setOnClickListener {
                if (Account.INSTANCE.isGuest) {
                    LoginActivity.startLogin(context, "metab_others", 0)
                } else {
                    // A logged-in account whose memberInfo is still null gets only the click
                    // event.
                    Account.INSTANCE.memberInfo?.let {
                        UserFollowsActivity.start(context, it.id)
                        // MeHelper.handleMessage runs for the follow list only, not for fans.
                        MeHelper.handleMessage("follow")
                    }
                }
                this@MeTabFragment.trackSubEvent("110102")
            }
            fansLayout.setOnClickListener {
                if (Account.INSTANCE.isGuest) {
                    LoginActivity.startLogin(context, "metab_others", 0)
                } else {
                    Account.INSTANCE.memberInfo?.let {
                        UserFansActivity.start(context, it.id)
                    }
                }
                this@MeTabFragment.trackSubEvent("110101")
            }
            diamondLayout.setOnClickListener {
                if (Account.INSTANCE.isGuest) {
                    LoginActivity.startLogin(context, "metab_others", 0)
                } else if (Account.INSTANCE.memberInfo != null) {
                    openWalletPage()
                }
                this@MeTabFragment.trackSubEvent("110103")
            }
            settingImage.setOnClickListener {
                openSettingsPage()
                this@MeTabFragment.trackSubEvent("110106")
            }
            // Wallet and feedback open without a guest check; guests never see walletItem, since
            // updateWalletGuide hides it for them.
            walletItem.setOnClickListener {
                openWalletPage()
                this@MeTabFragment.trackSubEvent("110105")
            }
            feedbackItem.setOnClickListener {
                openFeedbackPage()
                this@MeTabFragment.trackSubEvent("110107")
            }
            settingItem.setOnClickListener {
                openSettingsPage()
                this@MeTabFragment.trackSubEvent("110106")
            }
            liveText.setOnClickListener {
                // Both camera and audio must be granted. On grant the publish screen opens with
                // -1L, on denial nothing happens, and the click event is sent in either case.
                PermissionRequester.with(activity).request(
                    PermissionItem(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ).rationalMessage(StringResources.getString(R.string.permission_rational_download))
                        .deniedMessage(StringResources.getString(R.string.permission_auth_failed_download)),
                    object : PermissionCallback {
                        override fun permissionGranted() {
                            ActivityLivePublish.start(activity, -1L)
                        }

                        override fun permissionDenied() {

                        }
                    })
                this@MeTabFragment.trackSubEvent("110104")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: Badge) {
        // The Badge content is ignored; the event only triggers a re-read of FirstRechargeManager,
        // and a hidden fragment skips it, so the entries keep their last state until a Badge
        // arrives while visible.
        if (!isVisible) return
        binding?.fissionItem?.let {
            val countdownView = binding?.fissionCountdownText ?: return@let
            // When countdownView or dataModel is null the let exits early and the entry keeps its
            // current visibility.
            val dataModel = FirstRechargeManager.dataModel ?: return@let
            // The invite entry needs flag 1 and a non-blank activityUrl; any other value hides it.
            if (dataModel.flag == 1 && dataModel.activityUrl.isNullOrBlank().not()) {
                val oneWeek = 7 * 24 * 60 * 60L
                // ISO8601Utils.parse throws on a missing or malformed time, so the entry is hidden
                // unless both systemTime and ct are valid.
                val startS = runCatching { ISO8601Utils.parse(dataModel.serverTime, ParsePosition(0)).time }.getOrNull()
                val endS = runCatching { ISO8601Utils.parse(Account.INSTANCE.memberInfo?.ct, ParsePosition(0)).time }.getOrNull()
                if (startS == null || endS == null) {
                    it.visibility = View.GONE
                    return@let
                }
                // Seconds left of a week counted from account creation. Example: a server time two
                // days after ct gives 172,800,000 ms, so 604,800 - 172,800 = 432,000 s, which is
                // positive and shows the entry. An account a week old or older gives zero or less
                // and hides it.
                fissionCountdown = (oneWeek - (startS - endS) / 1000).toInt()
                if (fissionCountdown > 0) {
                    it.visibility = View.VISIBLE
                    countdownView.text = formatCountdown(fissionCountdown)
                    countDownTimer?.cancel()
                    countDownTimer = CountDownHandler(0, fissionCountdown, 1000L, object : CountDownHandler.CountDownListener {
                        override fun onCountDown(msg: Int) {
                            // The remaining time is kept in fissionCountdown and lowered by one
                            // per tick. Ticks keep counting while the fragment is not visible;
                            // only the text update waits for visibility.
                            fissionCountdown--
                            if (fissionCountdown > 0) {
                                if (isVisible) countdownView.text = formatCountdown(fissionCountdown)
                            } else {
                                countDownTimer?.cancel()
                                it.visibility = View.GONE
                            }
                        }
                    })
                    // The click opens inviteCodeUrl, not activityUrl, in an H5 dialog; the
                    // listener is replaced on each qualifying Badge.
                    it.setOnClickListener {
                        LiveH5Dialog.show(activity, true, 0, dataModel.inviteCodeUrl) {
                        }
                    }
                } else {
                    it.visibility = View.GONE
                }
            } else {
                it.visibility = View.GONE
            }
        }
        binding?.walletAwardImage?.let { imageView ->
            FirstRechargeManager.firstRechargeInfo?.let { data ->
                imageView.visibility = if (data.status == 1 && (data.isJoin == 1 || data.isJoin == 2) && data.url.isNullOrBlank().not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } ?: let {
                imageView.visibility = View.GONE
            }
        }
    }

    /**
     * Turns seconds into text. 86,400 or more yields the day string with whole days (432,000 gives
     * 5); an hour or more gives hh:mm:ss (3,725 gives 01:02:05); below that it gives mm:ss (45
     * gives 00:45). Each part ends with ':' and the final substring trims the last one.
     */
    private fun formatCountdown(time: Int): String {
        var t = time
        val sb = StringBuilder()
        if (t >= 60 * 60) {
            val h = t / (60 * 60)
            val d = h / 24
            if (d > 0) return getString(R.string.hi_live_charge_room_countdown_day, d)
            sb.append(String.format("%02d", h)).append(':')
            t %= 60 * 60
        }
        if (t >= 60) {
            sb.append(String.format("%02d", t / 60)).append(':')
            t %= 60
        } else {
            sb.append(String.format("%02d", 0)).append(':')
        }
        // Negative input falls to the else branch as 00, so -5 gives 00:00.
        if (t >= 0) {
            sb.append(String.format("%02d", t)).append(':')
        } else {
            sb.append(String.format("%02d", 0)).append(':')
        }
        return sb.substring(0, sb.length - 1)
    }

    /**
     * Called from onResume and the login callback. It draws the profile first, then the live
     * entry, the wallet entry and the guide, which depend on the same account state.
     */
    private fun refreshUserInfo() {
        if (Account.INSTANCE.isGuest) {
            showGuestProfile()
        } else {
            showMemberProfile()
        }
        updateWalletGuide()
    }

    private fun updateWalletGuide() {
        binding?.let {
            // Only logged-in anchors see the live entry, and only logged-in audience members see
            // the wallet entry.
            it.liveText.visibility = if (Account.INSTANCE.memberInfo?.isAnchor == true && !Account.INSTANCE.isGuest) View.VISIBLE else View.GONE
            it.walletItem.visibility = if (LiveConfigManager.isAudience() && !Account.INSTANCE.isGuest) View.VISIBLE else View.GONE
            // The guide needs the per-instance flag, a logged-in audience member who can withdraw,
            // and the wallet_guide preference, which is read with true as default and not written
            // here.
            if (shouldShowWalletGuide
                    && LiveConfigManager.isAudience()
                    && !Account.INSTANCE.isGuest
                    && AppPrefs.getCommonPrefs().getBoolean("wallet_guide", true)
                    && Account.INSTANCE.memberInfo?.canWithdraw == true) {
                // getLocationInWindow fills [x, y]; a y of zero or a zero height means the entry
                // has not been laid out yet, so showing must wait for a layout pass.
                val walletLocation = intArrayOf(0, 0)
                it.walletItem.getLocationInWindow(walletLocation)
                // The dialog's offset is the entry's window y less the status bar height, e.g. 900
                // px minus 72 px gives 828.
                if (isVisible && walletLocation[1] > 0 && it.walletItem.height > 0 ) {
                    activity?.let { hostActivity ->
                        WalletGuideDialog.show(hostActivity, walletLocation[1] - ImmersionBar.getStatusBarHeight(this@MeTabFragment))
                    }
                    shouldShowWalletGuide = false
                } else {
                    // Retries on the next layout change and checks every condition again, since
                    // account state or visibility may have changed. The listener removes itself
                    // afterwards even if the entry is still not placed, so only a later
                    // refreshUserInfo can try again.
                    it.walletItem.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                        override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                        ) {
                            if (shouldShowWalletGuide
                                    && LiveConfigManager.isAudience()
                                    && !Account.INSTANCE.isGuest
                                    && AppPrefs.getCommonPrefs().getBoolean("wallet_guide", true)
                                    && Account.INSTANCE.memberInfo?.canWithdraw == true) {
                                it.walletItem.getLocationInWindow(walletLocation)
                                if (isVisible && walletLocation[1] > 0 && it.walletItem.height > 0) {
                                    this@MeTabFragment.activity?.let { hostActivity ->
                                        WalletGuideDialog.show(hostActivity, walletLocation[1] - ImmersionBar.getStatusBarHeight(this@MeTabFragment))
                                    }
                                    shouldShowWalletGuide = false
                                }
                            }
                            it.walletItem.removeOnLayoutChangeListener(this)
                        }
                    })
                }
            }
        }
    }

    private fun showMemberProfile() {
        // Does nothing when memberInfo is null, leaving the previous profile on screen.
        Account.INSTANCE.memberInfo?.also { user ->
            binding?.apply {
                if ("out1" == "out0") {
                    Glide.with(this@MeTabFragment).load(user.avatarId)
                            .circleCrop().into(avatarOutImage)
                    nickOutView.setNick(user)
                    userIdOutText.visibility = View.VISIBLE
                    userIdOutText.text = getString(R.string.hi_live_me_user_id, user.hiliveId)
                    userSignOutText.visibility = View.VISIBLE
                    userSignOutText.text = user.userSign
                } else {
                    Glide.with(this@MeTabFragment).load(user.avatarId)
                            .circleCrop().into(avatarImage)
                    nickView.setNick(user)
                    userIdText.visibility = View.VISIBLE
                    userIdText.text = getString(R.string.hi_live_me_user_id, user.hiliveId)
                    userSignText.visibility = View.VISIBLE
                    userSignText.text = user.userSign
                }
                followCountText.text = NumberFormatter.formatCountStrict(user.followCount.toLong())
                fansCountText.text = NumberFormatter.formatCountStrict(user.fansCount.toLong())
                // The shown balance is diamondBalance plus gameBalance, formatted as one number.
                diamondBalanceText.text = NumberFormatter.formatCountStrict(user.diamondBalance + user.gameBalance)
            }
        }
    }

    /**
     * Resets the counts to 0 and hides the id, the sign and the live entry; updateWalletGuide then
     * also hides the wallet entry for guests.
     */
    private fun showGuestProfile() {
        binding?.apply {
            if ("out1" == "out0") {
                Glide.with(this@MeTabFragment).load(R.drawable.img_splash_top_out1)
                        .circleCrop().into(avatarOutImage)
                nickOutView.setNick(StringResources.getString(R.string.login_or_sign_up))
                userIdOutText.visibility = View.GONE
                userSignOutText.visibility = View.GONE
            } else {
                avatarImage.setImageDrawable(null)
                nickView.setNick(StringResources.getString(R.string.login_or_sign_up))
                userIdText.visibility = View.GONE
                userSignText.visibility = View.GONE
            }
            followCountText.text = 0.toString()
            fansCountText.text = 0.toString()
            diamondBalanceText.text = 0.toString()
            liveText.visibility = View.GONE
        }
    }

    private fun openWalletPage() {
        // replaceWebDomain receives a URL whose host is $$; the feedback FAQ address follows the
        // same pattern.
        WebActivity.startWebActivity(context, WebRequest.of(
                getString(R.string.setting_wallet), ApiHelper.replaceWebDomain("https://\$\$/live/wallet")))
    }

    private fun openSettingsPage() {
        SettingActivity.start(context)
    }

    private fun openFeedbackPage() {
        FeedbackActivity.start(context, WebRequest.of(
                getString(R.string.my_helps_web_title), ApiHelper.replaceWebDomain("https://\$\$/feedback/faq")))
    }

    /**
     * View and click events share module 110000 and page 110100. Clicks add sub_event to tell the
     * entries apart, and both settings entries report 110106.
     */
    private fun trackPageView() {
        val map = AnalyticsManager.getCommonProperties()
        map["module"] = "110000"
        map["page_name"] = "110100"
        AnalyticsManager.trackView(map)
    }

    private fun trackSubEvent(subEvent: String) {
        val map = AnalyticsManager.getCommonProperties()
        map["module"] = "110000"
        map["page_name"] = "110100"
        map["sub_event"] = subEvent
        AnalyticsManager.trackClick(map)
    }

    /**
     * Called from onDestroyView and public for outside callers; a null viewCache makes it a no-op.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object

}
