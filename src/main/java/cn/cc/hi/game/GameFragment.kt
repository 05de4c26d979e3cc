/*
 * Hosts an H5 games page in a WebView and connects it to native features through a JS bridge.
 * onCreateView builds and configures the WebView, installs clients that intercept certain URLs and
 * SSL errors, and registers named handlers that the page calls to open windows, dialogs and rooms,
 * follow users, send gifts, recharge and report. The handlers either act directly or post EventBus
 * events for other screens. The recharge handler stores the page's callback and resets a counter,
 * and onEvent later answers that callback with the running count. Lifecycle methods resume, pause
 * and tear down the WebView and forward visibility changes to the immersion-bar proxy.
 */
package cn.cc.hi.game

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import cn.cc.base.util.DimenUtils
import cn.cc.base.util.ToastUtil
import cn.cc.hi.R
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.feature.account.Account
import cn.cc.hi.feature.account.login.LoginActivity
import cn.cc.hi.helper.ErrorHandler
import cn.cc.hi.json.member.FollowStatusJson
import cn.cc.hi.live.report.LiveReporter
import cn.cc.hi.live.ui.activity.ActivityLivePlay
import cn.cc.hi.live.ui.event.CountInfo
import cn.cc.hi.live.ui.event.GiftSendRecord
import cn.cc.hi.live.ui.event.LuckyInfo
import cn.cc.hi.live.ui.event.TextWithCode
import cn.cc.hi.live.ui.event.UserTag
import cn.cc.hi.live.ui.viewmodel.WalletViewModel
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog
import cn.cc.hi.ui.base.EventBusFragment
import cn.cc.hi.ui.user.FollowHelper
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.util.route.UrlRouter
import cn.cc.jsbridge.BaseWebChromeClient
import cn.cc.jsbridge.BridgeWebViewClient
import cn.cc.jsbridge.WebViewInitializer
import cn.cc.jsbridge.WebRequest
import cn.cc.jsbridge.XCWebView
import cn.cc.jsbridge.message.JsApiChecker
import cn.cc.jsbridge.message.OpenDialogMessage
import cn.cc.jsbridge.message.OpenRoomMessage
import cn.cc.jsbridge.message.HiliveSchemeMessage
import cn.cc.jsbridge.message.OpenWindowParams
import cn.cc.jsbridge.message.ToastParams
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.zy.util.JsonUtil
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Full-screen game tab that owns a single WebView for its view lifetime and keeps state shared
 * between the recharge handler and the EventBus subscriber.
 */
class GameFragment : EventBusFragment(), SimpleImmersionOwner {
    /**
     * Nullable because onDestroy sets it to null after destroying it, so later ?. calls do
     * nothing.
     */
    private var webView: XCWebView? = null
    private lateinit var webContainer: FrameLayout
    private lateinit var statusBarView: View

    /**
     * Receives the fragment's visibility and lifecycle callbacks forwarded below and works with
     * immersionBarEnabled and initImmersionBar.
     */
    private val immersionBarHelper = SimpleImmersionProxy(this)

    /**
     * Number of CountInfo events with value 1 received since the last recharge call; reset to 0 by
     * the recharge handler.
     */
    private var eventCount = 0
    /**
     * Callback from the most recent recharge bridge call; stays null until the page calls
     * recharge, so onEvent reports nothing before that.
     */
    private var eventCallback: CallBackFunction? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false so the fragment manager attaches the returned root
        // itself.
        val root = layoutInflater.inflate(R.layout.fragment_game, container, false)
        webContainer = root.findViewById(R.id.web_container)!!
        statusBarView = root.findViewById(R.id.v_status_bar)!!
        // A new WebView is created each time the view is created rather than declared in the
        // layout.
        webView = XCWebView(context)
        webView?.settings?.let {
            // mixedContentMode only exists from API 21, so older devices keep their default
            // handling.
            if (Build.VERSION.SDK_INT >= 21) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
        }
        DimenUtils.applyInsets(webView)
        // Clears the container first so exactly one WebView sits in it, sized to fill the
        // container.
        webContainer.removeAllViews()
        webContainer.addView(
            webView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        WebViewInitializer.init(webView, null, "1.3.3.2")

        val webChromeClient = object : BaseWebChromeClient() {
            override fun openFileContent() {

            }
        }

        webView?.let {
            val webViewClient = object : BridgeWebViewClient(it) {
                // Shows a dialog on a certificate error and leaves the choice to the user:
                // continue proceeds with the load, cancel aborts it.
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError,
                ) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(it.context)
                    builder.setMessage("Error : Ssl cert is invalid, may makes the app vulnerable to man-in-the-middle attacks!")
                    builder.setPositiveButton(
                        "continue",
                        DialogInterface.OnClickListener { dialog, which ->
                            handler.proceed()
                        })

                    builder.setNegativeButton(
                        "cancel",
                        DialogInterface.OnClickListener { dialog, which -> handler.cancel() })
                    val dialog = builder.create()
                    dialog.show()
                }

                // Returning true means the fragment handled the URL and the WebView must not load
                // it; every other URL falls through to the bridge client.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null) {
                        // Payment-scheme URLs cannot be loaded by the WebView, so they are handed
                        // to an external app via ACTION_VIEW.
                        if (url.startsWith("weixin://wap/pay?")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                            return true
                        } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            val pm = context?.packageManager
                            pm?.let {
                                intent.resolveActivity(it)
                            }
                            // The intent is started only while the fragment has a context; with no
                            // context the link is still consumed.
                            if (pm != null) {
                                startActivity(intent)
                            }
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            it.webViewClient = webViewClient
        }
        webView?.webChromeClient = webChromeClient
        // Messages sent without a registered handler name go to DefaultHandler.
        webView?.setDefaultHandler(DefaultHandler())
        webView?.registerHandler("checkJsApi", JsApiChecker.apiHandler)
        webView?.registerHandler("toast", ToastHandler)
        webView?.registerHandler("getDeviceInfo", DeviceInfoHandler)
        webView?.registerHandler(
            "openWindow",
           object : BridgeHandler {
               override fun handler(data: String?, callback: CallBackFunction?) {
                   // A null parse result means invalid or empty data, and the call is ignored.
                   val openWindowParams =
                       JsonUtil.fromJson(data, OpenWindowParams::class.java)
                   if (openWindowParams != null) {
                       val webRequest = WebRequest.of(openWindowParams.title, openWindowParams.url)
                       WebActivity.startWebActivity(activity, webRequest)
                   }
               }

           }
        )
        webView?.registerHandler(
            "openDialog",
            object : BridgeHandler {
                override fun handler(
                    data: String?,
                    callback: CallBackFunction?,
                ) {
                    val openDialogParams = JsonUtil.fromJson(
                        data, OpenDialogMessage::class.java
                    )
                    if (openDialogParams != null) {
                        LiveH5Dialog.show(
                            activity, true, 0, openDialogParams.url
                        ) {
                            webView?.callHandler("getBalance", null, null)
                            // The window attributes are read, changed and written back, because
                            // editing the returned object alone does not update the window.
                            val attributes = activity?.window?.attributes
                            if (Build.VERSION.SDK_INT >= 28 && attributes != null) {
                                attributes.layoutInDisplayCutoutMode =
                                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            }
                            activity?.window?.attributes = attributes
                            callback?.onCallBack(null)
                        }
                    }

                }

            }
        )
        webView?.registerHandler("showUserCard", ShowUserCardHandler)
        webView?.registerHandler(
            "joinLiveRoom",
            object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    val live = JsonUtil.fromJson(data, LiveH5Dialog.JSLive::class.java)
                    if (live != null) {
                        // Opens the live room by its id with the source and extra fields from the
                        // page; the -1 arguments are passed unchanged.
                        ActivityLivePlay.launch(
                            activity, -1, live.id, null,
                            live.from, live.ext, -1
                        )
                    }
                }

            }
        )
        webView?.registerHandler("openLiveGiftList", OpenLiveGiftListHandler)
        webView?.registerHandler(
            "followAnchor",
           object : BridgeHandler {
               override fun handler(data: String?, callback: CallBackFunction?) {
                   val follow =
                       JsonUtil.fromJson(data, LiveH5Dialog.JSFollow::class.java)
                   if (follow != null) {
                       // Guests are sent to login and the follow request is not made.
                       if (Account.INSTANCE.isGuest()) {
                           LoginActivity.startLogin(context, "other", 0)
                           return
                       }
                       FollowHelper.followUser(
                           context, follow.mid, true,
                           object : FollowHelper.FollowCallback {
                               // Success is broadcast as LuckyInfo with the user's mid and the
                               // server's follow state, so other screens can update their follow
                               // buttons.
                               override fun onSuccess(result: FollowStatusJson) {
                                   EventBus.getDefault().post(
                                       LuckyInfo(
                                           follow.mid, result.isFollowed
                                       )
                                   )
                               }

                               override fun onFailure(e: Throwable) {
                                   ErrorHandler.handleError(e)
                               }
                           })
                       // The click is reported right after the follow request starts, before its
                       // result is known.
                       LiveReporter.reportFollowClick(follow.from, true)
                   }
               }

           }
        )
        webView?.registerHandler("sendGift", SendGiftHandler)
        webView?.registerHandler("JSReport", JsReportHandler)
        webView?.registerHandler(
            "recharge",
            object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Saved so onEvent can report the CountInfo tally back to this call's page.
                    eventCallback = callback
                    // Scoped to this fragment, so repeated recharge calls reuse the same
                    // WalletViewModel instance.
                    val walletViewModel: WalletViewModel =
                        ViewModelProviders.of(this@GameFragment).get(
                            WalletViewModel::class.java
                        )
                    var infoMap: Map<String, String> = HashMap()
                    // Empty or null data leaves infoMap empty, and unparsable JSON is logged and
                    // also leaves it empty, so the dialog always opens.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            infoMap = Gson().fromJson(
                                data,
                                object : TypeToken<Map<String, String>>() {}.type
                            )
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                    LiveRechargeDialog.show(
                        activity, walletViewModel, "9",
                        "click_game_recharge", infoMap
                    )
                    // Restarts the tally for the new recharge session; with events of value 1, 0,
                    // 1 afterwards the page receives results 1, 1 and 2.
                    eventCount = 0
                }

            }
        )
        webView?.registerHandler(
            "openRoom",
            object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    val roomParams = JsonUtil.fromJson(data, OpenRoomMessage::class.java)
                    if (roomParams != null) {
                        // Passes the root's loading view so the pay check can show progress while
                        // the room is prepared.
                        ActivityLivePlay.launchWithPayCheck(
                            context,
                            roomParams.mid, roomParams.roomId, null,
                            "game", "", -1,
                            roomParams.roomType,
                            root.findViewById<View>(R.id.rl_loading), roomParams.gameUrl
                        )
                    }
                }

            }
        )

        webView?.registerHandler(
            "hiliveScheme",
            object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    val schemeParams = JsonUtil.fromJson(data, HiliveSchemeMessage::class.java)
                    // Only URLs the router accepts are opened, and only while the fragment is
                    // attached to an activity.
                    if (schemeParams != null && UrlRouter.isRoutableUrl(schemeParams.url)) {
                        activity?.let {
                            UrlRouter.openUrl(it, schemeParams.url, "other")
                        }
                    }
                }

            }
        )

        // ApiHelper.replaceH5Domain produces the final host before loading the games route.
        webView?.loadUrl(ApiHelper.replaceH5Domain("https://$$/live/#/games"))


        return root
    }

    override fun onResume() {
        super.onResume()
        // The WebView is resumed before the handler calls so the page can run them.
        webView?.onResume()
        // 每次进入都查询新手奖励
        webView?.callHandler("queryBeginnerReward", null, null)
        // Refreshes the balance on every resume, so changes made on other screens appear here.
        webView?.callHandler("getBalance", null, null)
    }

    /**
     * Pausing the WebView with the fragment keeps the hidden page from running while the fragment
     * is not shown.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the page and history, detaches the view from its container, and only then
        // destroys it; nulling the field makes later calls no-ops.
        webView?.let { webView ->
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            webContainer.removeView(webView)
            webView.destroy()
            this.webView = null
        }
    }

    /**
     * Runs on the main thread; each CountInfo answers the saved recharge callback with the current
     * tally, and only value 1 increments it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: CountInfo) {
        eventCallback?.let {
            if (info.value == 1) {
                eventCount++
            }
            val jsonObject = JSONObject()
            try {
                jsonObject.put("result", eventCount)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The same callback is answered again for every event, so the page receives each
            // updated count.
            eventCallback?.onCallBack(jsonObject.toString())
        }
    }

    /**
     * The overrides from here through onConfigurationChanged forward lifecycle and visibility
     * events to the immersion-bar proxy, after the base class has handled them.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionBarHelper.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionBarHelper.onActivityCreated(savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionBarHelper.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionBarHelper.onConfigurationChanged(newConfig)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Sets dark status-bar icons and sizes the placeholder view to the status bar height so page
     * content starts below it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // The height is set only while the fragment is attached to an activity.
        activity?.let {
            statusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Answers the page with a JSON object: userstatus is 0 when the user id is 0, 1 for a guest,
     * and 2 otherwise, plus whatever ApiHelper.addCommonParams adds.
     */
    private object DeviceInfoHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            // Without a callback there is nowhere to send the result, so nothing is built.
            if (callback == null) {
                return
            }
            val deviceInfo = JSONObject()
            val userId = Account.INSTANCE.getUserId()
            var userStatus = 0
            if (userId != 0L) {
                userStatus = if (Account.INSTANCE.isGuest()) 1
                else 2
            }
            try {
                deviceInfo.put("userstatus", userStatus)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            ApiHelper.addCommonParams(deviceInfo)
            callback.onCallBack(deviceInfo.toString())
        }
    }

    /**
     * Shows a short toast only when the parsed text is non-empty; it never answers the callback.
     */
    private object ToastHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val toastParams = JsonUtil.fromJson(data, ToastParams::class.java)
            if (toastParams != null) {
                if (!TextUtils.isEmpty(toastParams.text)) {
                    ToastUtil.showShort(toastParams.text)
                }
            }
        }
    }

    /**
     * Posts a UserTag with the page's user id and an empty second field so a listener can show the
     * user card.
     */
    private object ShowUserCardHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val user = JsonUtil.fromJson(
                data, LiveH5Dialog.JSUser::class.java
            )
            if (user != null) {
                EventBus.getDefault().post(UserTag(user.id, ""))
            }

        }
    }

    /**
     * Forwards the gift, sid and source to listeners as a GiftSendRecord event; it does nothing on
     * the native side itself.
     */
    private object SendGiftHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val gift = JsonUtil.fromJson(
                data, LiveH5Dialog.JSSendGift::class.java
            )
            if (gift != null) {
                EventBus.getDefault().post(
                    GiftSendRecord(
                        gift.gift, gift.sid, gift.from
                    )
                )
            }
        }
    }

    /**
     * Parse errors and a null parse result, which fails on field access, are both caught and
     * logged, so a bad report never crashes the bridge.
     */
    private object JsReportHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            try {
                var report = JsonUtil.fromJson(
                    data, LiveH5Dialog.JSReport::class.java
                )
                AnalyticsManager.trackEvent(report.action, report.posts)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Parses the data as an integer entry code: "3" becomes 3, while null or "abc" becomes 0. It
     * then posts a TextWithCode event with that code.
     */
    private object OpenLiveGiftListHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            var sendGiftEntry = 0
            try {
                sendGiftEntry = data?.toInt() ?: 0
            } catch (e: Exception) {
                // not a number: keep 0
            }
            EventBus.getDefault().post(
                TextWithCode(
                    "click_gift_web", sendGiftEntry
                )
            )
        }
    }
}
