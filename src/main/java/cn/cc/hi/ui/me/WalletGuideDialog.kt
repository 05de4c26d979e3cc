/*
 * Shows a dialog that guides the user to the wallet web page, with its cover view pushed down by a
 * caller-given top offset. The companion show keeps one live instance: it dismisses any earlier
 * one, stores the activity and margin on the new dialog, then passes it to showImp, and release
 * clears that reference again. Both the cover and the guide text open the wallet page, set the
 * "wallet_guide" preference to false, dismiss the dialog and log a click event. A view event is
 * logged each time the content is initialized.
 */
package cn.cc.hi.ui.me

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.cc.hi.R
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.api.ApiHelper
import cn.cc.hi.common.instance.AppPrefs
import cn.cc.hi.live.ui.widgets.BaseDialogFragment
import cn.cc.hi.ui.setting.SettingItem
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.jsbridge.WebRequest

/**
 * 钱包引导弹窗
 */
class WalletGuideDialog : BaseDialogFragment() {
    /**
     * Offset in pixels applied as the cover's top margin; show sets it before the dialog is
     * displayed, and it stays 0 otherwise.
     */
    private var topMargin = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_dialog_wallet_guide
    }

    /**
     * 初始化内容
     */
    override fun initContentView() {
        // The cast requires the cover's parent to give MarginLayoutParams; any other params type
        // throws ClassCastException here.
        val layoutParams: ViewGroup.MarginLayoutParams =
            findViewById<View>(R.id.wallet_cover).getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        if ("out1" == "out0") {
            (findViewById(R.id.wallet_cover) as SettingItem).setIconResource(R.drawable.ic_my_wallet_out1)
        } else {
            (findViewById(R.id.wallet_cover) as SettingItem).setIconResource(R.drawable.ic_my_wallet)
        }
        findViewById<View>(R.id.wallet_cover).setOnClickListener(View.OnClickListener {
            WebActivity.startWebActivity(
                activity,
                WebRequest.of(
                    getString(R.string.setting_wallet),
                    ApiHelper.replaceWebDomain("https://\$\$/live/wallet")
                )
            )
            // apply writes the flag asynchronously; it runs after the web page is launched and
            // before dismiss.
            AppPrefs.getCommonPrefs().edit().putBoolean("wallet_guide", false).apply()
            dismiss()
            // Analytics still run after dismiss because they touch no views.
            val properties: MutableMap<String, String> = AnalyticsManager.getCommonProperties()
            properties["module"] = "180000"
            properties["page_name"] = "180100"
            properties["sub_event"] = "180101"
            AnalyticsManager.trackEvent("_click", properties)
        })

        // Does exactly what the cover click does, so a change to one handler must be copied to the
        // other.
        findViewById<TextView>(R.id.tv_wallet_guide).setOnClickListener(View.OnClickListener {
            WebActivity.startWebActivity(
                activity,
                WebRequest.of(
                    getString(R.string.setting_wallet),
                    ApiHelper.replaceWebDomain("https://\$\$/live/wallet")
                )
            )
            AppPrefs.getCommonPrefs().edit().putBoolean("wallet_guide", false).apply()
            dismiss()
            val properties: MutableMap<String, String> = AnalyticsManager.getCommonProperties()
            properties["module"] = "180000"
            properties["page_name"] = "180100"
            properties["sub_event"] = "180101"
            AnalyticsManager.trackEvent("_click", properties)
        })


        // Unlike the click events, the view event carries no sub_event property.
        val properties: MutableMap<String, String> = AnalyticsManager.getCommonProperties()
        properties["module"] = "180000"
        properties["page_name"] = "180100"
        AnalyticsManager.trackEvent("_view", properties)
    }

    /**
     * Clearing the static reference means the next show will not dismiss an already released
     * dialog.
     */
    override fun release() {
        instance = null
    }

    companion object {
        var instance: WalletGuideDialog? = null
            private set

        fun show(activity: FragmentActivity, topMargin: Int) {
            if (instance != null) {
                instance!!.dismiss()
            }
            // instance is non-null from here until showImp.
            instance = WalletGuideDialog()
            if (instance != null) {
                instance!!.activity = activity
            }
            if (instance != null) {
                instance!!.topMargin = topMargin
            }
            showImp(instance, true)
        }
    }
}
