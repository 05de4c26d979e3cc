/*
 * Starts three cached Flutter engines and connects each to two method channels, through which Dart
 * code asks the native app to open pages, read user and config data, launch live rooms, show or
 * hide tabs, send HTTP requests and log analytics events. init must run first. It builds the home
 * engine at once, then builds the message and detail engines in a coroutine on the main thread,
 * and registers both channels on each engine's messenger. Every common channel is kept in one
 * list, so the notify methods and handleMessage send to all engines at once. Handlers turn the
 * argument map into JSON and parse it into the nested data classes before acting.
 */
package cn.cc.hi.flutter

import android.content.Context
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.app.AppController
import cn.cc.hi.common.LaunchManager
import cn.cc.hi.feature.account.Account
import cn.cc.hi.feature.account.AccountManager
import cn.cc.hi.live.config.LiveConfigManager
import cn.cc.hi.live.controller.SquareList
import cn.cc.hi.live.net.ApiSubscriber
import cn.cc.hi.live.net.ErrorInfo
import cn.cc.hi.live.net.data.LiveSession
import cn.cc.hi.live.net.data.LiveSquareItem
import cn.cc.hi.live.ui.activity.ActivityLivePlay
import cn.cc.hi.ui.debug.DebugOptions as DebugOptionsHelper
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.hi.util.route.UrlRouter
import cn.cc.jsbridge.WebRequest
import com.alibaba.fastjson.JSONObject as FastJsonObject
import com.zy.util.JsonUtil
import com.zy.network.ApiClient
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.Observable

object FlutterManager {

    /**
     * Set only by init. The message and detail engines stay null until the coroutine launched in
     * init has run.
     */
    private var homeEngine: FlutterEngine? = null
    private var messageEngine: FlutterEngine? = null
    private var detailEngine: FlutterEngine? = null

    /**
     * Every engine uses the same channel names. Each engine has its own messenger, so the channels
     * do not collide.
     */
    private const val commonChannelName = "flutter.channel.name/common"
    private const val analysisChannelName = "flutter.channel.name/analysis"

    /**
     * Gets one channel for each engine registration. Once init's coroutine has finished it holds
     * three channels, and every broadcast goes through each of them.
     */
    private val commonChannels: MutableList<MethodChannel> = mutableListOf()
    private val analysisChannels: MutableList<MethodChannel> = mutableListOf()

    fun init(context: Context) {
        homeEngine = FlutterEngine(context)
        // The initial route must be set before the Dart entrypoint runs, or Dart will not see it.
        // The engine is cached under the same string as its route.
        homeEngine?.navigationChannel?.setInitialRoute("flutter://home_list")
        homeEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        FlutterEngineCache.getInstance().put("flutter://home_list", homeEngine)
        // Channels are attached after the entrypoint starts, and the Dart side uses the same
        // channel names on this messenger.
        homeEngine?.dartExecutor?.binaryMessenger?.also {
            registerCommonChannel(it)
            registerAnalysisChannel(it)
        }

        //延迟加载
        GlobalScope.launch(Dispatchers.Main) {
            messageEngine = FlutterEngine(context)
            messageEngine?.navigationChannel?.setInitialRoute("flutter://message")
            // Runs the named Dart function "messageEntry" from the app bundle instead of the
            // default main.
            messageEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "messageEntry"))
            FlutterEngineCache.getInstance().put("flutter://message", messageEngine)
            messageEngine?.dartExecutor?.binaryMessenger?.also {
                registerCommonChannel(it)
                registerAnalysisChannel(it)
            }

            detailEngine = FlutterEngine(context)
            detailEngine?.navigationChannel?.setInitialRoute("flutter://detail")
            detailEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "detailEntry"))
            FlutterEngineCache.getInstance().put("flutter://detail", detailEngine)
            detailEngine?.dartExecutor?.binaryMessenger?.also {
                registerCommonChannel(it)
                registerAnalysisChannel(it)
            }
        }
        // Fires on every login state change, both login and logout, and sends a homeAppear page
        // event with null params to all engines.
        AccountManager.INSTANCE.addOnUserLoginStateChangedListener(object : AccountManager.OnLoginStateChangeListener {
            override fun onLoginStateChange(loggedIn: Boolean) {
                notifyPageEvent("homeAppear", null)
            }

        })
    }

    private fun registerCommonChannel(messenger: BinaryMessenger) {
        val channel = MethodChannel(messenger, commonChannelName)
        // Each branch replies through result. For an unknown method name only a line is printed,
        // and no result method is called.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "openPage" -> openPage(call, result)
                "userInfo" -> handleUserInfo(call, result)
                "getConfig" -> getConfig(call, result)
                "showliveRoom" -> showLiveRoom(call, result)
                "hideTab" -> hideTab(call, result)
                "request" -> callRequest(call, result)
                "handleMessage" -> handleMessage(call, result)
                else -> {
                    print("Unrecognized method name: ${call.method}")
                }
            }
        }
        commonChannels.add(channel)
    }

    private fun registerAnalysisChannel(messenger: BinaryMessenger) {
        val channel = MethodChannel(messenger, analysisChannelName)
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "onEvent" -> {
                    try {
                        // If the arguments are not a map, or parsing fails, the catch below prints
                        // the stack trace and no reply is sent.
                        val jsonObject = JSONObject(call.arguments as Map<*, *>)
                        val report = JsonUtil.fromJson(jsonObject, Report::class.java)
                        AnalyticsManager.trackEventKey(report.action, report.posts)
                        result.success(true)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    print("Unrecognized method name: ${call.method}")
                }
            }
        }
        analysisChannels.add(channel)
    }

    fun notifyLogin() {
        // The argument 0 is sent only as a placeholder payload, and every registered engine gets
        // the call.
        commonChannels.forEach { it.invokeMethod("login", 0) }
    }

    fun notifyLogout() {
        commonChannels.forEach { it.invokeMethod("logout", 0) }
    }

    fun notifyPageEvent(event: String, params: String?) {
        // params may be null; the map then carries a null value under "params".
        commonChannels.forEach { it.invokeMethod("pageEvent", mapOf("event" to event, "params" to params)) }
    }

    /**
     * Both HTTP branches reply with success(...) even when the request fails. The "success" flag
     * tells the outcome. For example, an error with no message gives {"success": false,
     * "errorMsg": "", "errorCode": 0}. Any method other than "get" or "post" matches no branch.
     */
    private fun callRequest(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObject = JSONObject(call.arguments as Map<*, *>)
            val data = JsonUtil.fromJson(jsonObject, Request::class.java)
            when (data.method) {
                "get" -> {
                    val apiService = ApiClient.create(RequestService::class.java)
                    // The request runs on the IO scheduler. Results come back on the main thread
                    // because Flutter requires method-channel replies on the platform thread.
                    apiService.get(data.url, data.params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiSubscriber<FastJsonObject>() {
                            override fun onResult(resp: FastJsonObject?) {
                                result.success(mapOf("success" to true, "response" to (resp?.toJSONString() ?: "")))
                            }

                            override fun onError(error: ErrorInfo?) {
                                result.success(mapOf("success" to false, "errorMsg" to (error?.message ?: ""), "errorCode" to (error?.code ?: 0)))
                            }
                        })
                }
                "post" -> {
                    val apiService = ApiClient.create(RequestService::class.java)
                    // The POST body is built by copying params entry by entry into a fastjson
                    // object. Null params give an empty object body.
                    apiService.post(data.url, FastJsonObject().also {
                        data.params?.forEach { el ->
                            it[el.key] = el.value
                        }
                    })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiSubscriber<FastJsonObject>() {
                            override fun onResult(responseBody: FastJsonObject?) {
                                result.success(mapOf("success" to true, "response" to (responseBody?.toJSONString() ?: "")))
                            }

                            override fun onError(error: ErrorInfo?) {
                                result.success(mapOf("success" to false, "errorMsg" to (error?.message ?: ""), "errorCode" to (error?.code ?: 0)))
                            }
                        })
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleUserInfo(call: MethodCall, result: MethodChannel.Result) {
        // memberInfo is sent as a JSON string, and isLogin is the inverse of isGuest.
        result.success(mapOf("userInfo" to JsonUtil.toJson(Account.INSTANCE.memberInfo), "token" to Account.INSTANCE.token, "isLogin" to !Account.INSTANCE.isGuest))
    }

    private fun showLiveRoom(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObject = JSONObject(call.arguments as Map<*, *>)
            val data = JsonUtil.fromJson(jsonObject, ShowLiveRoom::class.java)
            // A missing or empty list becomes null. Otherwise every item is converted, and items
            // points at the same list as recommendItems. For example, two JSON items give a
            // SquareList whose two fields share those two entries.
            val list = data.list?.takeIf { it.isNotEmpty() }?.let {
                val value = SquareList()
                value.recommendItems.addAll(it.map { LiveSquareItem.fromJson(it) })
                value.items = value.recommendItems
                return@let value
            }
            // Opens from whatever activity is current, using the session's mid, id and type.
            ActivityLivePlay.launchWithPayCheck(LaunchManager.INSTANCE.currentActivity, data.session.mid, data.session.id, list, data.from, "", -1, data.session.type, null, null)
            result.success(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getConfig(call: MethodCall, result: MethodChannel.Result) {
        val liveDesc = LiveConfigManager.getIndexEmptyText()
        // The checks run in order, so the first flag set wins. Dev gives 1, test 2, extend 3, and
        // none gives 0. If both the dev and test flags are set, the result is 1.
        val environment = when {
            DebugOptionsHelper.getInstance().isUsingDevServer -> 1
            DebugOptionsHelper.getInstance().isTestServer -> 2
            DebugOptionsHelper.getInstance().isExtendServer -> 3
            else -> 0
        }
        // The flavor is always the constant "out0".
        result.success(mapOf("liveLiveDesc" to liveDesc, "deviceID" to AppController.instance().deviceID(), "environment" to environment, "flavor" to "out0"))
    }

    private fun openPage(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObject = JSONObject(call.arguments as Map<*, *>)
            val data = JsonUtil.fromJson(jsonObject, OpenPage::class.java)
            // "native" hands the url to UrlRouter, and "webview" opens it in WebActivity. Any
            // other pageName replies false instead of throwing.
            when (data.pageName) {
                "native" -> {
                    UrlRouter.openUrl(LaunchManager.INSTANCE.currentActivity, data.url, "other")
                    result.success(true)
                }
                "webview" -> {
                    WebActivity.startWebActivity(LaunchManager.INSTANCE.currentActivity, WebRequest.of("", data.url))
                    result.success(true)
                }
                else -> result.success(false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun hideTab(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObject = JSONObject(call.arguments as Map<*, *>)
            val data = JsonUtil.fromJson(jsonObject, ShowOrHideTab::class.java)
            // The parsed object is posted as an EventBus event. Its isHidden value reaches any
            // subscriber for ShowOrHideTab.
            EventBus.getDefault().post(data)
            result.success(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleMessage(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObject = JSONObject(call.arguments as Map<*, *>)
            val data = JsonUtil.fromJson(jsonObject, Message::class.java)
            // Only type 3 messages that carry a showMessage go to EventBus.
            if (data.messageType == 3 && data.showMessage != null) {
                EventBus.getDefault().post(data)
            }
            // Every message is echoed as "message" to all engines, including the one that sent it.
            // The raw argument map is passed, not the parsed object.
            commonChannels.forEach { it.invokeMethod("message", call.arguments) }
            result.success(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    interface RequestService {
        @GET
        fun get(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>?): Observable<FastJsonObject>

        @POST
        fun post(@Url url: String, @Body body: FastJsonObject): Observable<FastJsonObject>
    }

    /**
     * These classes are filled by JsonUtil.fromJson from the Dart argument maps, so property names
     * must match the keys Dart sends.
     */
    data class Report(val action: String, val posts: String)
    data class Request(val url: String, val method: String, val params: Map<String, Any>?)
    data class ShowLiveRoom(val session: LiveSession, val list: List<FastJsonObject>, val from: String)
    data class OpenPage(val pageName: String, val url: String)
    data class ShowOrHideTab(val isHidden: Boolean)
    /**
     * messageType 3 together with a non-null showMessage is the only combination handleMessage
     * posts to EventBus.
     */
    data class Message(val messageType: Int, val commonMessage: String, val showMessage: ShowMessage?) {
        data class ShowMessage(
            val timestamp: Long,
            val fromMid: Long,
            val toMid: Long,
            val msgType: Int,
            val category: Int,
            val content: String,
            val fromAvatar: String,
            val nickName: String,
            val extra: Map<String, String>?)
    }
}
