/*
 * A top-anchored popup that shows an incoming message's avatar, nickname and content. The
 * companion show logs a "_view" analytics event, then creates and shows the dialog. The event's
 * session and anchor fields start as "0" and are overwritten when the message has extra data.
 * initContentView fills the views and shows the start-live icon only when extra holds both "sid"
 * and "s_type". A tap dismisses the dialog and then takes one of two paths. With both keys, it
 * logs a click and opens live play for that session. Otherwise it logs a click with the "0"
 * defaults and opens the message detail page.
 */
package cn.cc.hi.live.ui.views.panel

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import cn.cc.hi.R
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.flutter.FlutterManager
import cn.cc.hi.flutter.FlutterSplashActivity
import cn.cc.hi.live.ui.activity.ActivityLivePlay
import cn.cc.hi.live.ui.widgets.BaseDialog
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide

class MessageDialog : BaseDialog() {

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, message: FlutterManager.Message): MessageDialog {
            val properties = AnalyticsManager.getCommonProperties()
            properties["module"] = "250000"
            properties["page_name"] = "250200"
            properties["session_id"] = "0"
            properties["anchor_id"] = "0"
            properties["session_type"] = "0"
            // Unlike the click handler, this path does not check for the keys. Any non-null extra
            // replaces all three defaults with whatever "sid" and "s_type" stringify to.
            message.showMessage?.also { showMessage ->
                showMessage.extra?.also {
                    properties["session_id"] = it["sid"].toString()
                    properties["anchor_id"] = showMessage.fromMid.toString()
                    properties["session_type"] = it["s_type"].toString()
                }
            }
            AnalyticsManager.trackEvent("_view", properties)
            return MessageDialog().apply {
                this.activity = activity
                this.message = message
                showImp(this, Gravity.TOP, true, true)
            }
        }
    }

    private lateinit var clBox: ConstraintLayout

    private lateinit var ivAvatar: ImageView

    private lateinit var ivStartLive: ImageView

    private lateinit var tvNickname: TextView

    private lateinit var tvContent: TextView

    /**
     * Set by show before showImp. When it is null, no content is filled and a tap only dismisses.
     */
    private var message: FlutterManager.Message? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_message
    }

    override fun initContentView() {
        clBox = findViewById(R.id.cl_box)
        ivAvatar = findViewById(R.id.iv_avatar)
        ivStartLive = findViewById(R.id.iv_start_live)
        tvNickname = findViewById(R.id.tv_nickname)
        tvContent = findViewById(R.id.tv_content)

        // When showMessage is null, the avatar and texts stay as the layout defines them, and
        // ivStartLive keeps its layout visibility.
        message?.also {
            it.showMessage?.also { message ->
                Glide.with(this)
                        .load(message.fromAvatar)
                        .circleCrop()
                        .into(ivAvatar)
                tvNickname.text = message.nickName
                tvContent.text = message.content
                // This is the same two-key test the click handler uses, so the icon is visible
                // exactly when a tap will open live play.
                var showStartLiveBtn = false
                message.extra?.also {
                    if (it.containsKey("sid") && it.containsKey("s_type")) {
                        showStartLiveBtn = true
                    }
                }
                ivStartLive.visibility = if (showStartLiveBtn) View.VISIBLE else View.GONE
            }
        }
        clBox.setOnClickListener {
            // The dialog is dismissed first, and the message field is still readable afterwards
            // for the routing below.
            dismiss()
            message?.showMessage?.let {
                val properties = AnalyticsManager.getCommonProperties()
                properties["module"] = "250000"
                properties["page_name"] = "250200"
                properties["sub_event"] = "250201"
                properties["session_id"] = "0"
                properties["anchor_id"] = "0"
                properties["session_type"] = "0"
                it.extra?.also { extra ->
                    if (extra.containsKey("sid") && extra.containsKey("s_type")) {
                        properties["session_id"] = extra["sid"].toString()
                        properties["anchor_id"] = it.fromMid.toString()
                        properties["session_type"] = extra["s_type"].toString()
                        AnalyticsManager.trackEvent("_click", properties)
                        // The sid and s_type values fall back to 0 only when the present key maps
                        // to a null value.
                        ActivityLivePlay.launchWithPayCheck(activity, it.fromMid, extra["sid"]?.toLong() ?: 0, null, "IM", "", -1, extra["s_type"]?.toInt() ?: 0, null, null)
                        // Returning here skips the second trackEvent and the detail page, so each
                        // tap logs exactly one "_click".
                        return@setOnClickListener
                    }
                }

                // This path is reached when extra is null or lacks either key, so the event
                // carries the "0" defaults.
                AnalyticsManager.trackEvent("_click", properties)
                // The sender's id, nickname and avatar are serialized into JSON as the argument
                // for the "message/detail" route.
                val talkData = JSONObject()
                talkData["userID"] = it.fromMid
                talkData["userName"] = it.nickName
                talkData["userAvatar"] = it.fromAvatar
                context?.let { context ->
                    FlutterSplashActivity.Launcher.start(context, "message/detail", talkData.toJSONString())
                }
            }
        }
    }

}
