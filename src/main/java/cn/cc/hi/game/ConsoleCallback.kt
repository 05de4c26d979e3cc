/*
 * Receives console messages from the Egret game, parses the nested data string as a console entry
 * and writes its log text at verbose level under the EgretLog tag.
 */
package cn.cc.hi.game

import android.util.Log
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog
import com.zy.util.JsonUtil
import org.egret.runtime.launcherInterface.INativePlayer

internal object ConsoleCallback : INativePlayer.INativeInterface {
    override fun callback(args: String?) {
        val msg = JsonUtil.fromJson(args, EgretGameDialog.JsMessage::class.java)
        if (msg != null) {
            // Failures while parsing the nested payload or logging are printed and swallowed, so
            // they never escape the callback.
            try {
                val console = JsonUtil.fromJson(msg.data, LiveH5Dialog.JSConsole::class.java)
                Log.v("EgretLog", console.log)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }
}
