/*
 * Detects MIUI details on emulators and on Xiaomi or Redmi devices, and caches them as JSON in
 * common preferences. checkMIUI first tries the cached JSON. If nothing parses, it starts a
 * background lookup that reads system properties through readProp and hands the result to
 * saveInfo, which stores it and sets a one-time flag. The miuiInfo field holds the last value that
 * lookup found.
 */
package cn.cc.hi.util

import android.os.Build
import android.text.TextUtils
import cn.cc.base.data.MIUIInfo
import cn.cc.hi.common.instance.AppPrefs
import com.zy.device.DeviceUtil
import com.zy.util.JsonUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MIUIUtil {
    var miuiInfo: MIUIInfo? = null
    fun checkMIUI(): MIUIInfo? {
        try {
            val miuiSystem =
                AppPrefs.getCommonPrefs().getString("miui_system", "")
            if (!TextUtils.isEmpty(miuiSystem)) {
                // A cached value is returned as parsed and is not copied into the miuiInfo field.
                val miuiInfo = JsonUtil.fromJson(miuiSystem, MIUIInfo::class.java)
                if (miuiInfo != null) {
                    return miuiInfo
                }
            }
            // The caller does not wait for this, so the value returned below may still be null on
            // this call. Devices that fail the check never save anything, so every later call
            // repeats the lookup.
            GlobalScope.launch(Dispatchers.IO) {
                val product = Build.MANUFACTURER
                val isEmulator = DeviceUtil.isEmulator()
                // && binds tighter than ||: emulators always pass, and other devices pass only if
                // the manufacturer is Xiaomi or Redmi.
                if (isEmulator || !TextUtils.isEmpty(product) && (product == "Xiaomi" || product == "Redmi")) {
                    val ver = readProp("ro.miui.ui.version.name")
                    val code = readProp("ro.miui.ui.version.code")
                    val codetime = readProp("ro.miui.version.code_time")
                    miuiInfo = MIUIInfo(ver, code, codetime, false, Build.MODEL, Build.BRAND)
                    saveInfo(miuiInfo)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return miuiInfo
    }
    private fun saveInfo(miuiInfo: MIUIInfo?) {
        if (miuiInfo == null) return
        AppPrefs.getCommonPrefs().edit()
            .putString("miui_system", JsonUtil.toJson(miuiInfo)).apply()
        val uploaded = AppPrefs.getCommonPrefs().getBoolean("check_miui_system", false)
        // The flag is set at the end of this branch, so the map of version, model, brand and
        // oversea values is built only the first time info is saved.
        if (!uploaded) {
            val params: MutableMap<String, Any?> = HashMap()
            if (!TextUtils.isEmpty(miuiInfo.ver)) {
                params["ver"] = miuiInfo.ver
            }
            if (!TextUtils.isEmpty(miuiInfo.verCode)) {
                params["ver_code"] = miuiInfo.verCode
            }
            if (!TextUtils.isEmpty(miuiInfo.code)) {
                params["code"] = miuiInfo.code
            }
            if (!TextUtils.isEmpty(miuiInfo.model)) {
                params["mdel"] = miuiInfo.model
            }
            params["brand"] = Build.BRAND
            params["oversea"] = miuiInfo.oversea
            AppPrefs.getCommonPrefs().edit().putBoolean("check_miui_system", true).apply()
        }
    }
    private fun readProp(propName: String): String {
        var input: BufferedReader? = null
        try {
            // Runs the getprop shell command and keeps only the first line of its output. An
            // IOException yields "" silently; other errors are printed and also yield "".
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            return input.readLine()
        } catch (ex: IOException) {
            //什么也不叫不执行
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                return ""
            }
        }
        return ""
    }
}
