/*
 * Shows a short toast with the text carried in the envelope's data.
 */
package cn.cc.hi.game

import cn.cc.base.util.ToastUtil
import cn.cc.jsbridge.message.ToastParams
import com.zy.util.JsonUtil
import org.egret.runtime.launcherInterface.INativePlayer

internal object ToastCallback : INativePlayer.INativeInterface {
    override fun callback(args: String?) {
        // A null envelope, null parameters or empty text show nothing.
        val msg = JsonUtil.fromJson(args, EgretGameDialog.JsMessage::class.java) ?: return
        val param = JsonUtil.fromJson(msg.data, ToastParams::class.java)
        val text = param?.text
        if (!text.isNullOrEmpty()) {
            ToastUtil.showShort(text)
        }
    }
}
