/*
 * Forwards analytics reports from the game: the envelope's data is parsed as a report, and its
 * action and posts go to trackEvent.
 */
package cn.cc.hi.game

import cn.cc.hi.live.ui.views.panel.LiveH5Dialog
import cn.cc.hi.analytics.AnalyticsManager
import com.zy.util.JsonUtil
import org.egret.runtime.launcherInterface.INativePlayer

internal object ReportCallback : INativePlayer.INativeInterface {
    override fun callback(args: String?) {
        val msg = JsonUtil.fromJson(args, EgretGameDialog.JsMessage::class.java)
        if (msg != null) {
            // A null envelope is skipped, and any parse or tracking failure is printed instead of
            // thrown.
            try {
                val report = JsonUtil.fromJson(msg.data, LiveH5Dialog.JSReport::class.java)
                AnalyticsManager.trackEvent(report.action, report.posts)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }
}
