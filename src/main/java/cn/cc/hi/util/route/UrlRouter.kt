/*
 * Turns app deep links into screen launches. routeUrl parses the string, takes the host only when
 * the scheme equals schemeName, and dispatches on that host to a helper that starts an activity, a
 * Flutter route or a web page. Each matched helper returns true; an empty string, another scheme,
 * an unknown host or a thrown exception gives false. isRoutableUrl checks a host list without
 * opening anything. openUrl is routeUrl with requestCode -1, which the helpers treat as a plain
 * start rather than a start for result.
 */
package cn.cc.hi.util.route

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.feature.account.login.LoginActivity
import cn.cc.hi.feature.account.password.CheckAccountStateActivity
import cn.cc.hi.feature.account.password.LoginHasPasswordActivity
import cn.cc.hi.feature.account.password.LoginSMSSendActivity
import cn.cc.hi.flutter.FlutterSplashActivity
import cn.cc.hi.live.ui.activity.ActivityLivePlay
import cn.cc.hi.ui.follow.search.SearchActivity
import cn.cc.hi.ui.home.IntPair
import cn.cc.hi.ui.main.MainActivity
import cn.cc.hi.ui.me.download.MydownloadActivity
import cn.cc.hi.ui.me.edit.EditInfoActivity
import cn.cc.hi.ui.me.top.TopGiftersActivity
import cn.cc.hi.ui.notification.NotificationActivity
import cn.cc.hi.ui.setting.SettingPrivacyActivity
import cn.cc.hi.ui.setting.SettingPushActivity
import cn.cc.hi.ui.user.follower.UserFollowsActivity
import cn.cc.hi.ui.user.member.MemberProfileActivity
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.jsbridge.WebRequest
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus

object UrlRouter {
    /**
     * The two literals differ, so the comparison is false and the expected scheme is "hilive".
     */
    private var schemeName = if ("out1" == "out0") "bandar" else "hilive"

    @JvmStatic
    fun openUrl(activity: Activity, uri: String?, from: String): Boolean {
        return routeUrl(activity, uri, -1, from)
    }

    /**
     * requestCode -1 means no result is expected. The webview, detail, profile and follow helpers
     * pass other values to their for-result starters; the remaining branches ignore it.
     */
    @JvmStatic
    fun routeUrl(activity: Activity, urlStr: String?, requestCode: Int, fromSource: String): Boolean {
        try {
            if (TextUtils.isEmpty(urlStr)) {
                return false
            }
            val uri = Uri.parse(urlStr)
            var host: String? = ""
            val scheme = uri.scheme
            if (schemeName == scheme) {
                host = uri.host
                if (host.isNullOrBlank()) {
                    return false
                }
            }
            // Every branch returns, so the final return false is reached only for an unmatched
            // host. top_gifters reads mid with toLongOrNull and falls back to 0L, so a bad id
            // there does not throw. to_search and to_push_setting call static starters and return
            // true directly.
            when (host) {
                "webview" -> return openWebView(activity, uri, requestCode)
                "detail" -> return openFlutterRoute(activity, uri, requestCode)
                "profile" -> return openMemberProfile(activity, uri, requestCode)
                "follow" -> return openFollowList(activity, uri, requestCode)
                "live" -> return openLiveRoom(activity, uri, requestCode, fromSource)
                "to_home_page" -> return openHomePage(activity, uri, requestCode, fromSource)
                "to_login" -> return openLogin(activity, uri, requestCode, fromSource)
                "to_edit_profile" -> return openEditProfile(activity, uri, requestCode, fromSource)
                "notificationtab" -> return openScreen(activity, Intent(activity, NotificationActivity::class.java))
                "to_search" -> { SearchActivity.start(activity); return true }
                "top_gifters" -> return openScreen(activity, Intent(activity, TopGiftersActivity::class.java).putExtra("bundle_mid", uri.getQueryParameter("mid")?.toLongOrNull() ?: 0L).putExtra("from", fromSource))
                "to_downloads" -> return openScreen(activity, Intent(activity, MydownloadActivity::class.java))
                "to_privacy_setting" -> return openScreen(activity, Intent(activity, SettingPrivacyActivity::class.java))
                "to_push_setting" -> { SettingPushActivity.start(activity); return true }
                "to_password_login" -> return openPasswordLogin(activity, uri, fromSource)
                "to_set_password" -> return openSetPassword(activity, uri, fromSource)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun isRoutableUrl(urlStr: String?): Boolean {
        if (TextUtils.isEmpty(urlStr)) {
            return false
        }
        val uri = Uri.parse(urlStr)
        val scheme = uri.scheme
        var host: String? = ""
        // Uses the same host extraction as routeUrl, so URLs of other schemes are never routable.
        if (schemeName == scheme) {
            host = uri.host
            if (TextUtils.isEmpty(host)) return false
        }
        return "webview" == host || "detail" == host || "profile" == host || "topicdetail" == host || "live" == host || "to_edit_profile" == host || "to_home_page" == host || "to_post_publish" == host || "to_login" == host || "follow" == host ||
                "notificationtab" == host || "to_search" == host || "top_gifters" == host || "to_downloads" == host || "to_privacy_setting" == host || "to_push_setting" == host || "to_password_login" == host || "to_set_password" == host
    }

    private fun openWebView(context: Activity, uri: Uri, requestCode: Int): Boolean {
        val path = uri.getQueryParameter("path")
        var title = uri.getQueryParameter("title")
        // With no path nothing opens, yet the method still returns true, so the link counts as
        // handled. Path and title are decoded as UTF-8, and a missing title becomes an empty
        // string.
        if (!path.isNullOrBlank()) {
            val _url = URLDecoder.decode(path, "utf-8")
            if (!title.isNullOrEmpty()) {
                title = URLDecoder.decode(title, "utf-8")
            }
            if (title.isNullOrEmpty()) {
                title = ""
            }
            // A path not starting with http is put under a fixed https prefix, and replaceH5Domain
            // is then applied to the whole URL.
            val url = if (_url.startsWith("http")) _url else "https://$$/$_url"
            val params = WebRequest.of(title, ApiHelper.replaceH5Domain(url))
            if (requestCode == -1) {
                WebActivity.startWebActivity(context, params)
            } else {
                WebActivity.startWebActivityForResult(context, params, requestCode)
            }
        }
        return true
    }

    private fun openFlutterRoute(context: Activity, uri: Uri, requestCode: Int): Boolean {
        val route = uri.getQueryParameter("route")
        // route and arguments are passed on as given, possibly null.
        val arguments = uri.getQueryParameter("arguments")
        if (requestCode == -1) {
            FlutterSplashActivity.start(context, route, arguments)
        } else {
            FlutterSplashActivity.startForResult(context, route, arguments, requestCode)
        }
        return true
    }

    private fun openFollowList(context: Activity, uri: Uri, requestCode: Int): Boolean {
        // With no mid, the follow list opens without an id. A numeric mid such as 42 opens the
        // list for that id through toLong.
        val mid = uri.getQueryParameter("mid")
        if (mid.isNullOrBlank()) {//关注列表
            if (requestCode == -1) {
                UserFollowsActivity.start(context)
            } else {
                UserFollowsActivity.openProfileForResult(context, requestCode)
            }
        } else {
            if (requestCode == -1) {
                UserFollowsActivity.start(context, mid.toLong())
            } else {
                UserFollowsActivity.openProfileForResult(context, mid.toLong(), requestCode)
            }
        }
        return true
    }

    private fun openMemberProfile(context: Activity, uri: Uri, requestCode: Int): Boolean {
        val mid = uri.getQueryParameter("mid")
        // A missing mid opens nothing but still reports the link as handled.
        if (mid.isNullOrBlank()) {
            return true
        }
        val mInt = mid.toLong()
        if (requestCode == -1) {
            MemberProfileActivity.start(context, mInt)
        } else {
            MemberProfileActivity.startForResult(context, mInt, requestCode)
        }
        return true
    }

    private fun openLiveRoom(context: Activity, uri: Uri, requestCode: Int, source: String): Boolean {
        var pathPrefix = uri.path
        pathPrefix = if (!pathPrefix.isNullOrEmpty()) {
            pathPrefix.substring(1)
        } else {
            pathPrefix
        }
        if ("roomdetail" == pathPrefix) {
            val sid = uri.getQueryParameter("sid")
            val f = uri.getQueryParameter("f")
            val extras = uri.getQueryParameter("ext")
            if (!sid.isNullOrEmpty()) {
                ActivityLivePlay.launch(context, -1, sid.toLong(), null, f, extras, -1)
            }
        }
        return true
    }

    private fun openEditProfile(context: Activity, uri: Uri, requestCode: Int, source: String): Boolean {
        EditInfoActivity.start(context)
        return true
    }

    private fun openHomePage(context: Activity, uri: Uri, requestCode: Int, source: String): Boolean {
        // The main screen starts first, then the tab choice is posted on the default EventBus as
        // an IntPair. A missing or unknown tab posts nothing.
        MainActivity.start(context)
        val tab = uri.getQueryParameter("tab")
        if (tab != null) {
            when (tab) {
                "game" -> {
                    EventBus.getDefault().post(IntPair(1, 0))
                }
                "me" -> {
                    EventBus.getDefault().post(IntPair(2, 0))
                }
                "home" -> {
                    val home = EventBus.getDefault()
                    val index = uri.getQueryParameter("index")
                    // index maps recommend to 1, live to 2, and anything else, including no index,
                    // to 0. So tab=home&index=live posts IntPair(0, 2).
                    val position = when (index) {
                        "recommend" -> {
                            1
                        }
                        "live" -> {
                            2
                        }
                        else -> {
                            0
                        }
                    }
                    home.post(IntPair(0, position))
                }
            }
        }
        return true
    }

    private fun openLogin(context: Activity, uri: Uri, requestCode: Int, source: String): Boolean {
        // No query parameter is read; the login screen always gets "other" and 0.
        LoginActivity.startLogin(context, "other", 0)
        return true
    }

    /**
     * Shared by the branches that need only a prepared Intent.
     */
    private fun openScreen(context: Activity, intent: Intent): Boolean {
        context.startActivity(intent)
        return true
    }

    /** The number and its region code as the log-in screens pass them ("phone_number", "phone_prefix"). */
    private fun openPasswordLogin(context: Activity, uri: Uri, source: String): Boolean {
        LoginHasPasswordActivity.start(context, uri.getQueryParameter(CheckAccountStateActivity.phoneNumberKey),
                uri.getQueryParameter(CheckAccountStateActivity.phonePrefixKey), source)
        return true
    }

    /** A new password goes with a code sent to the number ("forSetPW"), which then leads to setting it. */
    private fun openSetPassword(context: Activity, uri: Uri, source: String): Boolean {
        LoginSMSSendActivity.launch(context, uri.getQueryParameter(CheckAccountStateActivity.phoneNumberKey),
                uri.getQueryParameter(CheckAccountStateActivity.phonePrefixKey), "forSetPW", source)
        return true
    }
}
