/*
 * Shows a bottom dialog in one of two modes, chosen by whether countdownTime is positive. When it
 * is positive, the dialog shows a formatted time, the price, a limit hint and a button that
 * invokes the callback. Otherwise it shows limit minutes as a time, hides the price and limit
 * hint, and runs a ten-second timer. That timer relabels the confirm button each second and
 * dismisses the dialog when it ends. The static show sets the fields before calling showImp,
 * because initContentView reads them to build the views.
 */
package cn.cc.hi.live.ui.views.panel

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.cc.hi.R
import cn.cc.hi.live.ui.widgets.BaseDialogFragment

class ChargeRoomCountDownDialog : BaseDialogFragment() {

    companion object {
        /**
         * Holds the most recently created dialog. onCreate dismisses the previous one before
         * replacing it, and onDestroy clears the reference only while it still points at the
         * dialog being destroyed, so an older dialog's destruction cannot wipe a newer one.
         */
        private var instance: ChargeRoomCountDownDialog? = null

        /**
         * JvmOverloads gives Java callers an extra overload without the listener, which then
         * defaults to null.
         */
        @JvmStatic
        @JvmOverloads
        fun show(
            activity: FragmentActivity,
            countdownTime: Int,
            price: Long,
            limit: Int,
            onConfirmClickListener: (() -> Unit)? = null
        ) {
            ChargeRoomCountDownDialog().apply {
                this.activity = activity
                this.countdownTime = countdownTime
                this.price = price
                this.limit = limit
                this.onConfirmClickListener = onConfirmClickListener
            }.let {
                showImp(
                    it,
                    Gravity.BOTTOM,
                    true,
                    true
                )
            }
        }
    }

    private lateinit var rootView: View
    private lateinit var tvHint: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvLimitHint: TextView

    private var countdownTimer: CountDownTimer? = null

    /**
     * Measured in seconds. A positive value selects the charge mode, while zero or a negative
     * value selects the ten-second confirm mode.
     */
    private var countdownTime = 0
    private var price = 0L
    /**
     * Treated as minutes in the confirm mode, where it is multiplied by 60 for formatTime. In the
     * charge mode it goes straight into the limit hint as given.
     */
    private var limit = 0
    private var onConfirmClickListener: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_charge_room_countdown

    override fun initContentView() {
        rootView = findViewById(R.id.root_view)
        tvHint = findViewById(R.id.tv_hint)
        tvPrice = findViewById(R.id.tv_price)
        tvConfirm = findViewById(R.id.dialog_confirm)
        tvLimitHint = findViewById(R.id.tv_limit_hint)

        // The second format argument depends on the threshold: 11 seconds picks the charge hint,
        // while 10 or fewer picks the exit hint.
        if (countdownTime > 0) {
            // Html.fromHtml renders any markup in the formatted string resource instead of showing
            // it as raw text.
            tvHint.text = Html.fromHtml(
                getString(
                    R.string.hi_live_charge_room_countdown_hint,
                    formatTime(countdownTime),
                    if (countdownTime > 10) getString(R.string.hi_live_charge_room_countdown_charge_hint)
                    else getString(R.string.hi_live_charge_room_countdown_exit_hint)
                )
            )
            tvPrice.visibility = View.VISIBLE
            tvPrice.text = price.toString()
            tvConfirm.text = getString(R.string.hi_live_charge_room_charge)
            tvConfirm.setOnClickListener {
                onConfirmClickListener?.invoke()
                dismiss()
            }
            tvLimitHint.visibility = View.VISIBLE
            tvLimitHint.text = getString(R.string.hi_live_charge_room_countdown_limit_hint, limit)
        } else {
            tvHint.text = Html.fromHtml(
                getString(
                    R.string.hi_live_charge_room_countdown_hint,
                    formatTime(limit * 60),
                    ""
                )
            )
            tvPrice.visibility = View.GONE
            // The label starts at 10 to match the timer below, because the first onTick only
            // updates it after the timer starts.
            tvConfirm.text = getString(R.string.hi_live_charge_room_countdown_ok, 10)
            tvConfirm.setOnClickListener {
                onConfirmClickListener?.invoke()

                // Cancelling the timer here stops it from ticking on a dialog the button has
                // already closed.
                countdownTimer?.cancel()
                dismiss()
            }
            tvLimitHint.visibility = View.GONE

            // Runs for 10,000 ms with a tick every 1,000 ms, and onFinish dismisses the dialog if
            // the user never presses the button.
            countdownTimer = object : CountDownTimer(10 * 1000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // getString needs the fragment to be attached, so a tick that arrives after
                    // detaching skips the update instead of failing.
                    if (isAdded)
                        tvConfirm.text = getString(
                            R.string.hi_live_charge_room_countdown_ok,
                            millisUntilFinished / 1000
                        )
                }

                override fun onFinish() {
                    dismiss()
                }
            }.apply {
                start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance?.dismiss()
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here ensures no tick or finish callback runs after the fragment is destroyed.
        countdownTimer?.cancel()
        if (instance === this) instance = null
    }

    /**
     * Appends an hour part, then a minute part, then a second part, and each appears only when its
     * value is nonzero. For example, 3725 gives 1 hour, 2 minutes and 5 seconds. Zero or a
     * negative input yields an empty string.
     */
    private fun formatTime(maxCountdown: Int): String {
        val sb = StringBuilder()
        var countdown = maxCountdown
        if (countdown >= 3600) {
            sb.append(
                getString(
                    R.string.hi_live_charge_room_countdown_hour,
                    countdown / 3600
                )
            )
            countdown %= 3600
        }
        if (countdown >= 60) {
            sb.append(
                getString(
                    R.string.hi_live_charge_room_countdown_minute,
                    countdown / 60
                )
            )
            countdown %= 60
        }
        if (countdown > 0) {
            sb.append(
                getString(
                    R.string.hi_live_charge_room_countdown_second, countdown
                )
            )
        }
        return sb.toString()
    }
}
