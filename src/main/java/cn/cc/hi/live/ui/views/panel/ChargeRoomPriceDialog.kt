/*
 * Shows a bottom dialog where the user types a price and confirms it through a callback. The
 * static show stores the current price and the callback before showImp, and initContentView then
 * reads them. That setup wires a keyboard listener that resizes a background image, an input field
 * whose clear icon tracks whether it is empty, a prefill when the current price is positive, and
 * the confirm and cancel buttons. Confirm rejects blank input with a toast; otherwise it parses
 * the text to a Long, hands it to the callback and dismisses.
 */
package cn.cc.hi.live.ui.views.panel

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import cn.cc.base.util.ScreenUtil
import cn.cc.base.util.ToastUtil
import cn.cc.hi.R
import cn.cc.hi.live.ui.widgets.BaseDialogFragment
import cn.cc.hi.live.util.SoftKeyboardManager
import cn.dreamtobe.kpswitch.util.KeyboardUtil

class ChargeRoomPriceDialog : BaseDialogFragment() {


    companion object {
        @JvmStatic
        fun show(
            activity: FragmentActivity,
            currentPrice: Long,
            onConfirmClickListener: ((Long) -> Unit)?
        ) {
            ChargeRoomPriceDialog().apply {
                this.activity = activity
                this.currentPrice = currentPrice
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
    private lateinit var softKeyboardManager: SoftKeyboardManager
    private lateinit var tvCurrentPrice: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvModifyPriceHint: TextView
    private lateinit var etPrice: EditText
    private lateinit var ivEditDelete: ImageView

    // 设置收费金额
    private var currentPrice = 0L

    /**
     * Receives the parsed price on confirm. When it is null, confirm does nothing and the dialog
     * stays open.
     */
    private var onConfirmClickListener: ((Long) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_charge_room_price

    override fun initContentView() {

        rootView = findViewById(R.id.root_view)
        // Opening the keyboard adds 100dp to the background's current measured height, and closing
        // it subtracts the same amount. The height therefore returns to its start only if open and
        // close events arrive in pairs.
        softKeyboardManager = SoftKeyboardManager(rootView)
        softKeyboardManager.setSoftKeyboardListener(object : SoftKeyboardManager.SoftKeyboardListener {

            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                val bg = findViewById<ImageView>(R.id.iv_bg)
                val layoutParam = bg.layoutParams as ConstraintLayout.LayoutParams
                layoutParam.height = bg.height + ScreenUtil.dpToPx(100F)
                bg.layoutParams = layoutParam
            }

            override fun onSoftKeyboardClosed() {
                val bg = findViewById<ImageView>(R.id.iv_bg)
                val layoutParam = bg.layoutParams as ConstraintLayout.LayoutParams
                layoutParam.height = bg.height - ScreenUtil.dpToPx(100F)
                bg.layoutParams = layoutParam
            }

        })

        tvCurrentPrice = findViewById(R.id.tv_current_price)
        tvModifyPriceHint = findViewById(R.id.tv_price_modify_hint)

        ivEditDelete = findViewById(R.id.iv_edit_delete)
        etPrice = findViewById<EditText>(R.id.et_price).apply {
            // Only the Done action is handled: it hides the keyboard and consumes the event. Other
            // actions return false so their default handling still runs.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                KeyboardUtil.hideKeyboard(this)
                true
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Because this watcher also fires for the prefill below, a prefilled price
                    // shows the clear icon straight away.
                    if (s.isEmpty()) {
                        ivEditDelete.visibility = View.GONE
                    } else {
                        ivEditDelete.visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        }
        ivEditDelete.setOnClickListener {
            etPrice.setText("")
            ivEditDelete.visibility = View.GONE
        }

        // The field is prefilled only for a positive price. Zero or a negative value hides the
        // current price and the modify hint and leaves the field empty.
        if (currentPrice > 0L) {
            tvCurrentPrice.visibility = View.VISIBLE
            tvCurrentPrice.text = currentPrice.toString()

            tvModifyPriceHint.visibility = View.VISIBLE

            etPrice.setText(currentPrice.toString())
        } else {
            tvCurrentPrice.visibility = View.GONE
            tvModifyPriceHint.visibility = View.GONE
        }

        tvConfirm = findViewById(R.id.dialog_confirm)
        tvConfirm.setOnClickListener {
            // Rejects empty or whitespace-only text, shows a hint toast and keeps the dialog open.
            if (etPrice.text.isNullOrBlank()) {
                ToastUtil.showShort(getString(R.string.hi_live_charge_room_price_input_hint))
                return@setOnClickListener
            }
            onConfirmClickListener?.let {
                // toLong accepts only text that is a whole number within Long range. For example,
                // "100" passes 100 to the callback, and the dialog then dismisses itself.
                it.invoke(etPrice.text.toString().toLong())
                dismiss()
            }
        }

        tvCancel = findViewById(R.id.dialog_cancel)
        // Cancel dismisses the dialog without calling the callback.
        tvCancel.setOnClickListener {
            dismiss()
        }

    }
}
