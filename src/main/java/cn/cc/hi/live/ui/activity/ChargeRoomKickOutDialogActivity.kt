/*
 * Shows a full-screen dialog saying the user was removed from a paid room, and offers to pay its
 * price to get back in. Member id, live id, message and price come from the saved state when the
 * activity is recreated, otherwise from the launch intent, and onSaveInstanceState writes them
 * back. Confirming sends chargeRoom. On success the live player is relaunched with the notice held
 * in the companion and the dialog closes. An insufficient-balance error opens a recharge prompt
 * instead of the default error handling. Launching through start() sets that notice before the
 * activity opens.
 */
package cn.cc.hi.live.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import cn.cc.hi.R
import cn.cc.hi.feature.account.Account
import cn.cc.hi.feature.account.login.LoginActivity
import cn.cc.hi.live.config.LiveConfigManager
import cn.cc.hi.live.controller.SquareList
import cn.cc.hi.live.net.ApiSubscriber
import cn.cc.hi.live.net.ErrorInfo
import cn.cc.hi.live.ui.viewmodel.WalletViewModel
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog
import cn.cc.hi.live.ui.widgets.InsufficientBalanceDialog

import com.alibaba.fastjson.JSONObject
import com.zy.network.ClientErrorException

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ChargeRoomKickOutDialogActivity : AppCompatActivity() {

    /**
     * Ids and price default to 0 when neither the saved state nor the intent carries them.
     */
    private var memberId = 0L
    private var price = 0L
    private var liveId = 0L
    /**
     * Always assigned in onCreate, because the chain below ends in a resource string and so never
     * leaves it unset.
     */
    private lateinit var message: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_charge_room_kick_out)
        // When savedInstanceState is non-null it wins outright, and the intent extras are not
        // consulted.
        memberId =
            if (savedInstanceState != null) savedInstanceState.getLong("mid") else intent.getLongExtra(
                "mid",
                0L
            )
        liveId =
            if (savedInstanceState != null) savedInstanceState.getLong("sid") else intent.getLongExtra(
                "sid",
                0L
            )
        // Fallback order: the saved message, then the intent extra, then the default kicked-out
        // string.
        message = savedInstanceState?.getString("message") ?: intent.getStringExtra("message")
                ?: getString(
                    R.string.hi_live_charge_room_charge_kicked_out
                )
        price =
            if (savedInstanceState != null) savedInstanceState.getLong("price") else intent.getLongExtra(
                "price",
                0L
            )
        findViewById<ConstraintLayout>(R.id.cl_root)!!.setOnClickListener {
            finish()
        }
        // A listener on the box, even a null one, makes it clickable. Taps inside it are then
        // consumed and do not reach cl_root, which would close the dialog.
        findViewById<ConstraintLayout>(R.id.cl_box)!!.setOnClickListener(null)
        val dialogMsg = findViewById<TextView>(R.id.dialog_msg)!!
        dialogMsg.text = message
        findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener {
            finish()
        }
        val tv_price = findViewById<TextView>(R.id.tv_price)!!
        tv_price.text = price.toString()
        findViewById<TextView>(R.id.dialog_confirm)!!.setOnClickListener {

            // Guests are sent to login without any request, and the dialog stays open.
            if (Account.INSTANCE.isGuest()){
                LoginActivity.startLogin(this@ChargeRoomKickOutDialogActivity, "other", 0)
                return@setOnClickListener
            }
            // The loading overlay stays visible until the success or error path hides it.
            findViewById<RelativeLayout>(R.id.rl_loading)!!.visibility = View.VISIBLE
            LiveConfigManager.createRoomApi().chargeRoom(liveId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onResult(o: Any?) {
                        onChargeSuccess(o as JSONObject?)
                    }

                    // The response body is not read; any successful result is treated as paid.
                    private fun onChargeSuccess(json: JSONObject?) {
                        findViewById<RelativeLayout>(R.id.rl_loading)!!.visibility = View.GONE
                        // Passes the companion's notice, which the most recent start() call set.
                        ActivityLivePlay.launch(
                            this@ChargeRoomKickOutDialogActivity,
                            memberId,
                            liveId,
                            notice,
                            "click_homepagelist",
                            "",
                            -1
                        )
                        finish()
                    }


                    override fun onError(e: Throwable) {
                        val errInfo = ErrorInfo()
                        // Only ClientErrorException supplies a code. Any other throwable keeps
                        // ErrorInfo's default code and falls through to super.onError.
                        if (e is ClientErrorException) {
                            errInfo.code = e.errCode()
                            errInfo.message = e.errMessage()
                        }
                        // Insufficient balance: offer a recharge instead of the generic error
                        if (errInfo.code == -3000001) {
                            val builder =
                                InsufficientBalanceDialog.InsufficientBalanceDialogBuilder(
                                    this@ChargeRoomKickOutDialogActivity
                                )
                            val insufficientBalanceDialog = builder.build()
                            insufficientBalanceDialog.setRechargeClickListener(object :
                                View.OnClickListener {
                                override fun onClick(unused: View) {
                                    // When the wallet is off, the click does nothing and the
                                    // balance dialog stays shown.
                                    if (LiveConfigManager.isWalletOn()) {
                                        val map = LiveRechargeDialog.createAttributes(
                                            liveId.toString(),
                                            memberId.toString(),
                                            2.toString()
                                        )
                                        // The WalletViewModel is scoped to this activity, so it
                                        // lives as long as this dialog does.
                                        LiveRechargeDialog.show(
                                            this@ChargeRoomKickOutDialogActivity,
                                            ViewModelProviders.of(this@ChargeRoomKickOutDialogActivity)
                                                .get(WalletViewModel::class.java),
                                            "3", "giftboard_click_recharge", map, true
                                        )
                                        insufficientBalanceDialog.dismiss()
                                    }
                                }
                            })
                            insufficientBalanceDialog.show()
                        } else {
                            super.onError(e)
                        }
                        // Runs after either branch, so the overlay is hidden whether or not the
                        // recharge prompt appears.
                        findViewById<RelativeLayout>(R.id.rl_loading)!!.visibility = View.GONE
                    }
                })
        }
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("mid", memberId)
        outState.putLong("sid", liveId)
        outState.putString("message", message)
        outState.putLong("price", price)
    }

    /**
     * Zero animations make the dialog vanish with no exit transition, on every close path.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * Kept in the companion rather than in the intent or saved state, so every instance shares
         * it and sees whatever the latest start() call stored.
         */
        var notice: SquareList? = null
        fun start(
            context: Context,
            memberId: Long,
            liveId: Long,
            message: String,
            price: Long,
            notice: SquareList?
        ) {
            this.notice = notice?.copy()
            val intent = Intent(context, ChargeRoomKickOutDialogActivity::class.java)
            intent.putExtra("mid", memberId)
            intent.putExtra("sid", liveId)
            intent.putExtra("message", message)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }
}
