/*
 * Hosts a WebView that loads the invite home page and lets that page drive native features through
 * named JavaScript bridge handlers: opening windows, dialogs and live rooms, following, sending
 * gifts, recharging, sharing and analytics. onCreateView builds and configures the web view,
 * installs its clients, registers every handler and only then loads the page, so the handlers
 * exist before the page can call them. The recharge handler and onEvent share eventCallback and
 * eventCount, so counted CountInfo events are reported back to the page. onDestroy tears the web
 * view down, and the immersion overrides pass lifecycle calls to a proxy that sizes the status-bar
 * spacer.
 */
package cn.cc.hi.game

import android.content.ActivityNotFoundException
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

import cn.cc.base.util.ClipboardUtil
import cn.cc.base.util.DimenUtils
import cn.cc.base.util.ToastUtil
import cn.cc.hi.R
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.common.share.ShareHelper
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
import cn.cc.hi.live.util.TimeUrlUtils
import cn.cc.hi.resource.StringResources
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.ui.base.EventBusFragment
import cn.cc.hi.ui.user.FollowHelper
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.hi.util.route.UrlRouter
import cn.cc.hi.widget.dialog.BottomSheetView
import cn.cc.hi.widget.dialog.ShareItem
import cn.cc.jsbridge.BaseWebChromeClient
import cn.cc.jsbridge.WebRequest
import cn.cc.jsbridge.WebViewInitializer
import cn.cc.jsbridge.XCWebView
import cn.cc.jsbridge.BridgeWebViewClient
import cn.cc.jsbridge.message.OpenDialogMessage
import cn.cc.jsbridge.message.JsApiChecker
import cn.cc.jsbridge.message.JsShareRequest
import cn.cc.jsbridge.message.OpenRoomMessage
import cn.cc.jsbridge.message.OpenWindowParams
import cn.cc.jsbridge.message.HiliveSchemeMessage
import cn.cc.jsbridge.message.ToastParams

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy

import com.zy.auth.ShareListener
import com.zy.auth.SocialException
import com.zy.util.JsonUtil

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class FissionWebFragment : EventBusFragment(), SimpleImmersionOwner {
    /**
     * Callback from the most recent "recharge" call. It stays null until the page first calls
     * recharge, and each later call replaces it. onEvent writes results to it.
     */
    private var eventCallback: CallBackFunction? = null
    /**
     * Reset to 0 by each recharge call and increased by onEvent, so it counts qualifying CountInfo
     * events since the latest recharge.
     */
    private var eventCount: Int = 0

    private lateinit var statusBarView: View
    private lateinit var webContainer: FrameLayout
    /**
     * Nullable because onDestroy sets it to null. Handlers and lifecycle methods reach it through
     * safe calls, so they do nothing after teardown.
     */
    private var webView: XCWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_fission, container, false)

        // The !! makes inflation fail at once if the layout lacks either view, rather than failing
        // later when the lateinit fields are used.
        webContainer = view.findViewById(R.id.web_container)!!
        statusBarView = view.findViewById(R.id.v_status_bar)!!

        // The web view is built in code and added to webContainer, which lets onDestroy detach it
        // from that same container before destroying it.
        val mWebView = XCWebView(context)
        webView = mWebView
        mWebView.settings?.apply {
            // mixedContentMode only exists from API 21, so older devices keep the WebView default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        DimenUtils.adaptView(mWebView)
        // Clearing the container first ensures the new web view is its only child.
        webContainer.removeAllViews()
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        webContainer.addView(mWebView, layoutParams)

        WebViewInitializer.init(mWebView, null, "1.3.3.2")

        // openFileContent is overridden with an empty body, so that hook has no effect in this
        // fragment.
        val mWebChromeClient = object : BaseWebChromeClient() {

            override fun openFileContent() {
                // do nothing
            }
        }
        webView?.webViewClient = object : BridgeWebViewClient(mWebView) {
            // Every SSL error cancels the request instead of continuing the load.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            // Two URL prefixes are handed to external apps, and returning true keeps the WebView
            // from loading them. Every other URL goes to BridgeWebViewClient so bridge messages
            // are still handled.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        // 微信支付
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // If no app can handle the URL, the exception is logged and the method
                        // still returns true, so the WebView does not navigate.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    }

                    if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                        // 谷歌商店
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        val pm = context?.packageManager
                        // When the fragment has no context, no activity is started, but the URL is
                        // still consumed.
                        if (pm != null) {
                            intent.resolveActivity(pm)
                            startActivity(intent)
                        }
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView?.webChromeClient = mWebChromeClient
        // Receives bridge messages that arrive without a registered handler name.
        webView?.setDefaultHandler(DefaultHandler())

        // Every handler is registered here, before loadUrl at the end of onCreateView.
        webView?.registerHandler("checkJsApi", JsApiChecker.apiHandler)
        webView?.registerHandler("toast", ToastHandler)
        webView?.registerHandler("getDeviceInfo", DeviceInfoHandler)
        webView?.registerHandler("openWindow", object : BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                // When the JSON does not parse, the handler returns silently and the page's
                // callback is never called. Most handlers below follow this pattern.
                val params = JsonUtil.fromJson(data, OpenWindowParams::class.java)?: return
                val request = WebRequest.of(params.title, params.url)
                WebActivity.startWebActivity(activity, request)

            }
        })
        webView?.registerHandler("openDialog", object: BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                val params = JsonUtil.fromJson(data, OpenDialogMessage::class.java)?: return
                // The trailing lambda asks the page to run its getBalance handler. It then
                // re-applies the short-edges cutout mode, which is only available from API 28, and
                // finally answers the page's callback with null.
                LiveH5Dialog.show(activity, true, 0, params.url) {
                    webView?.callHandler("getBalance", null, null)
                    // 重新应用窗口属性，允许内容延伸到刘海屏区域
                    val attributes = activity?.window?.attributes
                    if (android.os.Build.VERSION.SDK_INT >= 28 && attributes != null) {
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    // Setting the attributes back on the window is what applies the changed cutout
                    // mode.
                    activity?.window?.attributes = attributes
                    callback?.onCallBack(null)
                }
            }
        })
        webView?.registerHandler("showUserCard", ShowUserCardHandler)
        webView?.registerHandler("joinLiveRoom", object: BridgeHandler{
            override fun handler(data: String?, callback: CallBackFunction?) {
                val params = JsonUtil.fromJson(data, LiveH5Dialog.JSLive::class.java)?: return
                ActivityLivePlay.launch(activity, -1, params.id, null, params.from, params.ext, -1)
            }
        })
        webView?.registerHandler("openLiveGiftList", LiveGiftListHandler)
        webView?.registerHandler("followAnchor", object : BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                val params = JsonUtil.fromJson(data, LiveH5Dialog.JSFollow::class.java)?: return
                // Guests are sent to login instead of following, and no follow click is reported.
                if (Account.INSTANCE.isGuest()) {
                    LoginActivity.startLogin(context, "other", 0)
                } else {
                    val from = params.from
                    // On success, a LuckyInfo event with the new followed state is posted for
                    // other listeners. On failure, the error goes to ErrorHandler. The report
                    // below runs as soon as the request starts, without waiting for the result.
                    FollowHelper.followUser(context, params.mid, true, object : FollowHelper.FollowCallback {
                        override fun onSuccess(result: FollowStatusJson) {
                            EventBus.getDefault().post(LuckyInfo(params.mid, result.isFollowed))
                        }

                        override fun onFailure(error: Throwable) {
                            ErrorHandler.handleError(error)
                        }
                    })
                    LiveReporter.reportFollowClick(from, true)
                }
            }
        })
        webView?.registerHandler("sendGift", SendGiftHandler)
        webView?.registerHandler("JSReport", ReportHandler)
        webView?.registerHandler("recharge", object : BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                // The callback is kept so that later CountInfo events can answer this call,
                // possibly many times.
                eventCallback = callback
                // The ViewModel is scoped to this fragment, so repeated recharge calls reuse the
                // same WalletViewModel.
                val model = ViewModelProviders.of(this@FissionWebFragment).get(WalletViewModel::class.java)
                // extParams starts as an empty map. If data is non-empty and parses as a string
                // map, for example {"a":"1"}, it becomes a→1. If parsing throws, the error is
                // logged and the map stays empty.
                var extParams: MutableMap<String, String>? =  HashMap()
                if (!TextUtils.isEmpty(data)){
                    try {
                       extParams =  Gson().fromJson(data, object : TypeToken<Map<String, String>>() {}.type)
                    }catch (e:Throwable){
                        e.printStackTrace()
                    }
                }
                LiveRechargeDialog.show(activity, model, "10", "click_game_recharge", extParams)
                // The counter is reset only after the dialog is shown, so onEvent counts from this
                // recharge onward.
                eventCount = 0
            }
        })

        webView?.registerHandler("openRoom", object:BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                val params = JsonUtil.fromJson(data, OpenRoomMessage::class.java)?: return
                // The loading view is looked up in this fragment's own inflated layout, the view
                // captured from onCreateView.
                ActivityLivePlay.launchWithPayCheck(context, params.mid, params.roomId, null, "game", "", -1,
                        params.roomType, view.findViewById(R.id.rl_loading), params.gameUrl)
            }

        })

        webView?.registerHandler("hiliveScheme", object: BridgeHandler{
            override fun handler(data: String?, callback: CallBackFunction?) {
                val requestWrap = JsonUtil.fromJson(data, HiliveSchemeMessage::class.java)?: return
                // Only URLs that UrlRouter reports as routable are opened. Others are ignored, as
                // are calls made while the fragment has no activity.
                if (UrlRouter.isRoutableUrl(requestWrap.url)) {
                    activity?.let { UrlRouter.openUrl(it, requestWrap.url, "other") }
                }
            }
        })
        webView?.registerHandler("shareWithType", object: BridgeHandler {
            override fun handler(data: String?, callback: CallBackFunction?) {
                // Without an activity, the handler returns and the page gets no callback.
                val activity = activity?: return
                try {
                    // Any exception from parsing or sharing is caught and logged, and the page
                    // then receives no callback.
                    val request = JsonUtil.fromJson(data, JsShareRequest::class.java)
                    // Success answers the page with {"ret":1,"platform":...}. Any share error
                    // answers {"ret":-1}.
                    val listener = object : ShareListener {
                        override fun onShareSuccess(platform: String?) {
                            val result = JSONObject()
                            result.put("ret", 1)
                            result.put("platform", platform)
                            callback?.onCallBack(result.toString())
                        }

                        override fun onShareError(platform: String?, error: SocialException?) {
                            callback?.onCallBack("""{"ret":-1}""")
                        }
                    }
                    // Types 1 and 6 share directly and type 7 copies the link. Any other type
                    // opens a bottom sheet so the user can pick a channel.
                    when (request.type) {
                        1 -> ShareHelper.shareFromJs(activity, 1, request, listener)
                        6 -> ShareHelper.shareFromJs(activity, 6, request, listener)
                        7 -> {
                            ClipboardUtil.copy(request.url)
                            ToastUtil.showShort(StringResources.getString(R.string.common_str_1066))
                            listener.onShareSuccess("copy_link")
                        }
                        else -> {
                            val shareView = BottomSheetView(activity)
                            shareView.addOptions(ShareItem.getShareItems(true, true))
                            shareView.setOnItemClickListener(object: BottomSheetView.ItemClickListener {
                                // Each tap builds common analytics properties. Channels 1 and 6
                                // add a utm_source parameter to request.url itself before sharing.
                                // Channel 7 copies a URL with the parameter appended but leaves
                                // request.url unchanged. share_channel is 1, 2 or 3 respectively.
                                override fun onClick(requestType: Int) {
                                    val properties = AnalyticsManager.getCommonProperties()
                                    properties["module"] = "260000"
                                    properties["page_name"] = "260100"
                                    properties["sub_event"] = "260101"
                                    when (requestType) {
                                        1 -> {
                                           val source: MutableMap<String?, String?> = HashMap()
                                            source["utm_source"] = "wa";
                                            request.url = TimeUrlUtils.appendParams(request.url, source);
                                            ShareHelper.shareFromJs(activity, requestType, request, listener)
                                            properties["share_channel"] = "1"
                                        }
                                        6 -> {
                                            val source: MutableMap<String?, String?> = HashMap()
                                            source["utm_source"] = "fb";
                                            request.url = TimeUrlUtils.appendParams(request.url, source);
                                            ShareHelper.shareFromJs(activity, requestType, request, listener)
                                            properties["share_channel"] = "2"
                                        }
                                        7 -> {
                                            val source: MutableMap<String?, String?> = HashMap()
                                            source["utm_source"] = "url";
                                            ClipboardUtil.copy(TimeUrlUtils.appendParams(request.url, source))
                                            ToastUtil.showShort(StringResources.getString(R.string.common_str_1066))
                                            listener.onShareSuccess("copy_link")
                                            properties["share_channel"] = "3"
                                        }
                                    }
                                    // The click event is tracked for every tap. For a request type
                                    // other than 1, 6 or 7, no share happens and share_channel is
                                    // missing.
                                    AnalyticsManager.trackEvent("_click", properties)
                                }
                            })
                            shareView.show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        // The start page is the invite home URL with its domain replaced by ApiHelper and
        // ref_page_name=3 appended.
        val params = HashMap<String, String>()
        params["ref_page_name"] = "3"
        val url =TimeUrlUtils.appendParams(ApiHelper.replaceActivityDomain("https://$$/invite/home"), params);
        webView?.loadUrl(url)
        return view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: CountInfo) {
        // Events are ignored until a recharge call has stored a callback.
        eventCallback?:return
        // Only a value of 1 increases the count, but every event still sends the current total.
        // Example: events with values 1, 1 and 0 send results 1, 2 and 2.
        if (info.value == 1) {
            eventCount += 1
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("result", eventCount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        eventCallback?.onCallBack(jsonObject.toString())
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // On every resume, the page's "refresh" handler is called with no data and no response
        // callback.
        webView?.callHandler("refresh", null, null)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown blanks the page, clears history, detaches the view from its container, destroys
        // it, and nulls the field so later safe calls skip it. If onCreateView never ran, webView
        // is null and this block does not run.
        webView?.run {
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            webContainer.removeView(this)
            destroy()
            webView = null
        }
    }

    /**
     * Forwards visibility, creation, hidden and configuration changes to the immersion library,
     * which decides when initImmersionBar runs.
     */
    private val immersionDelegate: SimpleImmersionProxy = SimpleImmersionProxy(this)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionDelegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionDelegate.onActivityCreated(savedInstanceState)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionDelegate.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionDelegate.onConfigurationChanged(newConfig)
    }

    /**
     * Dark status-bar text is enabled, then the spacer view is sized to the status bar height so
     * the page starts below it. Without an activity, the spacer keeps its height.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (activity == null) return
        statusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
    }

    /**
     * userstatus is 0 when userId is 0, 1 for a guest, and 2 otherwise. The userId check comes
     * first, so a user with id 0 reports 0 even if also a guest. Common API parameters are added
     * before replying, and nothing is built when the page passes no callback.
     */
    object DeviceInfoHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            callback?:return
            val result = JSONObject()
            val userstatus: Int = when {
                Account.INSTANCE.userId == 0L -> 0
                Account.INSTANCE.isGuest() -> 1
                else -> 2
            }
            try {
                result.put("userstatus", userstatus)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            ApiHelper.addCommonParams(result)
            callback.onCallBack(result.toString())
        }
    }

    /**
     * Missing JSON or empty text shows nothing, and this handler never answers the callback.
     */
    object ToastHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val requestWrap = JsonUtil.fromJson(data, ToastParams::class.java)
            if (requestWrap == null || TextUtils.isEmpty(requestWrap.text)) {
                return
            }
            ToastUtil.showShort(requestWrap.text)
        }
    }

    /**
     * Any exception while parsing or tracking is caught and logged, so a bad payload does not
     * escape the bridge.
     */
    object ReportHandler: BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            try {
                val reportJS = JsonUtil.fromJson(data, LiveH5Dialog.JSReport::class.java)
                AnalyticsManager.trackEvent(reportJS.action, reportJS.posts)
            }catch (e:Throwable){
                e.printStackTrace()
            }

        }
    }

    /**
     * The gift is forwarded as a GiftSendRecord event. The page gets no reply.
     */
    object SendGiftHandler: BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val jsSendGift = JsonUtil.fromJson(data, LiveH5Dialog.JSSendGift::class.java)?: return
            EventBus.getDefault().post(GiftSendRecord(jsSendGift.gift, jsSendGift.sid, jsSendGift.from))
        }
    }

    /**
     * data is read as a plain integer. Null or non-numeric data leaves it at 0, so "3" posts 3 and
     * "abc" posts 0.
     */
    object LiveGiftListHandler: BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            var ext = 0
            try {
                ext = data?.toInt() ?: 0
            }catch (e: Exception) {

            }
            EventBus.getDefault().post(TextWithCode("click_gift_web", ext))
        }
    }

    /**
     * Posts a UserTag with the parsed id and an empty second value for subscribers to show the
     * card.
     */
    object ShowUserCardHandler : BridgeHandler {
        override fun handler(data: String?, callback: CallBackFunction?) {
            val jsLive = JsonUtil.fromJson(data, LiveH5Dialog.JSUser::class.java)?: return
            EventBus.getDefault().post(UserTag(jsLive.id, ""))
        }
    }
}
