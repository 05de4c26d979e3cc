/*
 * Runs an Egret game either in a dialog anchored to the bottom of the screen or in a full-screen
 * activity, depending on the game URL. show() reads sizing and colour settings from the URL query,
 * and initContentView() applies them, then configures, initializes and attaches the native player.
 * The game calls the host through named external interfaces, each taking a JSON envelope with a
 * callback name and a data string. A recharge request stores a reply callback and resets a
 * counter; later CountInfo events raise that counter and report it back to the game.
 */
package cn.cc.hi.game

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.cc.base.util.ScreenUtil
import cn.cc.hi.R
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.feature.account.Account
import cn.cc.hi.live.ui.event.CountInfo
import cn.cc.hi.live.ui.viewmodel.WalletViewModel
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog
import cn.cc.hi.live.ui.widgets.BaseDialogFragment
import cn.cc.hi.live.util.TimeUrlUtils
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.jsbridge.WebRequest
import cn.cc.jsbridge.message.OpenWindowParams
import com.alibaba.fastjson.JSONException
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zy.util.JsonUtil
import org.egret.runtime.launcherInterface.INativePlayer
import org.egret.egretnativeandroid.EgretNativeAndroid
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class EgretGameDialog : BaseDialogFragment() {

    companion object {

        /**
         * Three quarters of the screen's long side, computed once. changeSize uses it when the
         * ratio is 0; for example, a long side of 1920 gives 1440.
         */
        private val maxHeight = (ScreenUtil.getLongSide() / 4.0f * 3).toInt()

        /**
         * A query of fullscreen=true starts EgretActivity and returns before any dialog is built
         * or any analytics are marked. A missing wh_ratio defaults to 0. Any exception, such as a
         * non-numeric wh_ratio, ends the call silently.
         */
        @JvmStatic
        fun show(
            activity: FragmentActivity?, useWhRatio: Boolean,
            sid: Long, url: String?,
            callback: (() -> Unit)?
        ) {
            try {
                val params = TimeUrlUtils.parseQuery(url)
                if (TextUtils.equals(params["fullscreen"], "true")) {
                    EgretActivity.start(activity, sid, url)
                    return
                }
                // Marks the start of the same event id that the renderFinished handler later
                // reports through trackEvent.
                AnalyticsManager.markEventStart("130204")
                val dlg = EgretGameDialog()
                dlg.activity = activity
                dlg.sid = sid
                dlg.gameUrl = url
                dlg.useWhRatio = useWhRatio
                dlg.whRatio = params["wh_ratio"]?.toFloat() ?: 0f
                dlg.backgroundColor = params["backgroundColor"]
                // Stored so that release() can run it when the dialog is released.
                dlg.onDismiss = callback
                showImp(dlg, Gravity.BOTTOM, true, true)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Wraps a bridge callback around the player: each result string is sent to the game function
     * named by callBack.
     */
    class NativeResultCallback(private val callBack: String, private val nativeAndroid: EgretNativeAndroid) :
        CallBackFunction {
        override fun onCallBack(result: String?) {
            nativeAndroid.callExternalInterface(callBack, result)
        }
    }

    /**
     * Copied in by show() before the dialog is shown, and read in initContentView().
     */
    private var gameUrl: String? = null
    private var useWhRatio: Boolean = false
    private var whRatio: Float = 0f
    private var backgroundColor: String? = null

    /**
     * Counts CountInfo events with value 1 since the latest recharge request, which resets it to
     * 0.
     */
    private var resultCount: Int = 0
    /**
     * Set only by a recharge message that names a callback, and never cleared. While it is null,
     * onEvent ignores all CountInfo events.
     */
    private var resultCallback: CallBackFunction? = null

    private lateinit var root: FrameLayout
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var container: FrameLayout
    private var onDismiss: (() -> Unit)? = null

    /**
     * Assigned early in initContentView. onPause, onResume and onDestroy use it without a check,
     * so it must be assigned before they run.
     */
    private lateinit var nativeAndroid: EgretNativeAndroid

    override fun initContentView() {
        root = findViewById(R.id.root)
        loadingLayout = findViewById(R.id.rl_loading)
        container = findViewById(R.id.container)

        // Ratios below 1, including the default 0, give a height equal to the short side.
        // Otherwise the height is the short side times the ratio, capped at the long side. For
        // example, 1080 × 1.5 = 1620 fits on a 1920 screen, but 1080 × 2 = 2160 is capped to 1920.
        if (useWhRatio) {
            val lp = root.layoutParams ?: ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            if (whRatio < 1.0f) {
                lp.height = ScreenUtil.getShortSide()
            } else {
                val height = (ScreenUtil.getShortSide() * whRatio).toInt()
                lp.height = if (height > ScreenUtil.getLongSide()) {
                    ScreenUtil.getLongSide()
                } else {
                    height
                }
            }
            root.layoutParams = lp
        }

        // A blank or unparsable colour leaves the loading background unchanged, and the parse
        // error is only printed.
        backgroundColor?.let {
            if (it.isNotBlank()) {
                try {
                    loadingLayout.background = ColorDrawable(Color.parseColor(it))
                } catch (ignore: Throwable) {
                    ignore.printStackTrace()
                }
            }
        }

        // The player is created before the GL check, so the lifecycle overrides still find it even
        // when setup stops early.
        nativeAndroid = EgretNativeAndroid(activity)
        // When this check or initialize() fails, the method shows a toast and returns, and the
        // game view is never added to the container.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(context, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show()
            return
        }
        nativeAndroid.config.showFPS = false
        nativeAndroid.config.fpsLogTime = 30
        nativeAndroid.config.disableNativeRender = false
        nativeAndroid.config.clearCache = false
        nativeAndroid.config.loadingTimeout = 0
        nativeAndroid.config.immersiveMode = false
        nativeAndroid.config.useCutout = false
        nativeAndroid.config.enableGLBatch = true

        // With a null context, string interpolation produces the text "null/preload-games".
        nativeAndroid.config.preloadPath = "${context?.filesDir?.absolutePath}/preload-games"

        // The handlers are attached before initialize(gameUrl) is called.
        registerNativeCallbacks()

        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(context, "Initialize native failed.", Toast.LENGTH_LONG).show()
            return
        }

        // The player's root layout fills the container, and changeSize later resizes that
        // container.
        container.addView(nativeAndroid.getRootFrameLayout() as View, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A window animation of 0 turns off the theme's enter and exit animation for this dialog.
        dialog?.window?.attributes?.windowAnimations = 0
    }

    override fun onPause() {
        super.onPause()
        nativeAndroid.pause()
    }

    override fun onResume() {
        super.onResume()
        nativeAndroid.resume()
    }

    /**
     * Exits the game on destroy. The dismiss callback runs separately, through release().
     */
    override fun onDestroy() {
        super.onDestroy()
        nativeAndroid.exitGame()
    }

    private fun registerNativeCallbacks() {
        //弹出本地气泡提示
        nativeAndroid.setExternalInterface("toast", ToastCallback)

        //获取设备信息
        nativeAndroid.setExternalInterface("getDeviceInfo", object : INativePlayer.INativeInterface {
            override fun callback(args: String?) {
                // Replies only when the envelope names a callback. userstatus is 0 when userId is
                // 0; otherwise it is 1 for a guest and 2 for a signed-in user. Common API
                // parameters are added before the JSON is sent back.
                val msg = JsonUtil.fromJson(args, JsMessage::class.java) ?: return
                val callBack = msg.callback
                if (callBack.isNullOrEmpty()) {
                    return
                }
                val callbackJson = JSONObject()

                //用户状态：0＝未登陆，1＝游客，2＝用户已登陆
                val userStatus = if (Account.INSTANCE.userId != 0L) {
                    if (Account.INSTANCE.isGuest) {
                        1
                    } else {
                        2
                    }
                } else {
                    0
                }
                // If put throws, the error is printed and the reply is still sent, without
                // userstatus.
                try {
                    callbackJson.put("userstatus", userStatus)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ApiHelper.addCommonParams(callbackJson)
                nativeAndroid.callExternalInterface(msg.callback, callbackJson.toString())
            }
        })

        //打开h5页面
        nativeAndroid.setExternalInterface("openWindow", object : INativePlayer.INativeInterface {
            override fun callback(args: String?) {
                // A null envelope or null parameters stop without action. The page opens in
                // WebActivity, and the game dialog is dismissed only when closeCurrent is set.
                val msg = JsonUtil.fromJson(args, JsMessage::class.java) ?: return
                val param = JsonUtil.fromJson(msg.data, OpenWindowParams::class.java) ?: return
                val request = WebRequest.of(param.title, param.url)
                WebActivity.startWebActivity(activity, request)
                if (param.closeCurrent) {
                    dismiss()
                }
            }
        })

        nativeAndroid.setExternalInterface("closeWindow", object : INativePlayer.INativeInterface {
            // Ignores its arguments and simply dismisses the dialog.
            override fun callback(args: String?) {
                dismiss()
            }
        })

        //打印JS日志
        nativeAndroid.setExternalInterface("console", ConsoleCallback)

        //js 打点
        nativeAndroid.setExternalInterface("JSReport", ReportCallback)

        nativeAndroid.setExternalInterface("recharge", object : INativePlayer.INativeInterface {
            override fun callback(json: String?) {
                // Keeps a reply channel only when a callback is named, so a recharge without one
                // keeps any earlier channel.
                val msg = JsonUtil.fromJson(json, JsMessage::class.java) ?: return
                val callBack = msg.callback
                if (!callBack.isNullOrEmpty()) {
                    resultCallback = NativeResultCallback(callBack, nativeAndroid)
                }
                // The wallet view model is scoped to this dialog fragment, not to the activity.
                val vm = ViewModelProviders.of(this@EgretGameDialog).get(WalletViewModel::class.java)
                // The whole raw envelope, not just its data field, is parsed with Gson into a
                // string map for the recharge dialog. A null input or a parse failure gives an
                // empty map.
                val params = if (json.isNullOrEmpty()) {
                    HashMap<String, String>()
                } else {
                    try {
                        Gson().fromJson<Map<String, String>>(json, MapTypeToken().type)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        HashMap<String, String>()
                    }
                }
                LiveRechargeDialog.show(getActivity(), vm, "7", "click_game_recharge", params, false)
                // Counting restarts with each recharge request, so onEvent reports only the
                // results since the latest one.
                resultCount = 0
            }
        })

        nativeAndroid.setExternalInterface("changeSize", object : INativePlayer.INativeInterface {
            override fun callback(args: String?) {
                // A ratio of 0 uses maxHeight. Any other ratio gives the short side times the
                // ratio, capped at the long side; for example, 1080 × 0.5 = 540. Unlike
                // initContentView, ratios below 1 are not raised, and this resizes the container
                // rather than the root.
                val msg = JsonUtil.fromJson(args, JsMessage::class.java) ?: return
                val size = JsonUtil.fromJson(msg.data, LiveH5Dialog.JSChangeSize::class.java) ?: return
                val lp = container.layoutParams ?: ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                if (size.whRatio == 0f) {
                    lp.height = maxHeight
                } else {
                    val height = (ScreenUtil.getShortSide() * size.whRatio).toInt()
                    lp.height = if (height > ScreenUtil.getLongSide()) {
                        ScreenUtil.getLongSide()
                    } else {
                        height
                    }
                }
                container.layoutParams = lp
            }
        })

        //js 渲染完成
        nativeAndroid.setExternalInterface("renderFinished", object : INativePlayer.INativeInterface {
            // Ignores its arguments and reports the view event with module and page name, plus the
            // game URL when one is set.
            override fun callback(args: String?) {
                val param = HashMap<String, String>()
                param["module"] = "130000"
                param["page_name"] = "130200"
                gameUrl?.let { param["game_url"] = it }
                AnalyticsManager.trackEvent("_view", "130204", param)
            }
        })
    }

    /**
     * Runs on the main thread. Only events with value 1 raise the count, but every event sends the
     * current total; for example, events with values 1, 0, 1 send results 1, 1, 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountInfo) {
        if (resultCallback == null)
            return
        if (event.value == 1) {
            resultCount++
        }
        val json = com.alibaba.fastjson.JSONObject()
        try {
            json["result"] = resultCount
        } catch (ignore: JSONException) {
            ignore.printStackTrace()
        }
        resultCallback?.onCallBack(json.toString())
    }

    /**
     * Runs the dismiss callback passed to show(), if there is one.
     */
    override fun release() {
        onDismiss?.let { it() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_egret

    /**
     * Gson envelope sent by the game. callback names the game function to answer, and data is a
     * JSON string that each handler parses again into its own type.
     */
    class JsMessage {
        @JvmField
        @SerializedName("callback")
        var callback: String? = null
        @JvmField
        @SerializedName("data")
        var data: String? = null
    }

}
