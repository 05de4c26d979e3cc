/*
 * Runs a recharge dialog where the user types or picks a diamond count, sees the cost as that
 * count times a rate from RechargeViewModel, and pays on an invoice web page. initContentView
 * wires LiveData observers first, then sets the default amount and asks the view model for the
 * rate. A recharge tap calls loadInvoice. The invoice observer keeps the result in xenditRecharge
 * and opens WebActivity. When that returns, onActivityResult calls checkPaymentStatus, and the
 * status observer posts CountInfo. Badge events copy the first-recharge info and redraw the amount
 * grid so it can show bonus tags.
 */
package cn.cc.hi.live.ui.views.panel

import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cc.base.util.ScreenUtil
import cn.cc.base.util.ToastUtil
import cn.cc.hi.R
import cn.cc.hi.analytics.AnalyticsManager
import cn.cc.hi.event.Badge
import cn.cc.hi.firstrecharge.FirstRechargeManager
import cn.cc.hi.live.net.data.FirstRechargeInfo
import cn.cc.hi.live.recharge.RechargeViewModel
import cn.cc.hi.live.recharge.XenditRecharge
import cn.cc.hi.live.ui.event.CountInfo
import cn.cc.hi.live.ui.widgets.BaseDialogFragment
import cn.cc.hi.ui.webview.WebActivity
import cn.cc.jsbridge.WebRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigInteger
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Xendit充值对话框
 */
class LiveXenditRechargeDialog : BaseDialogFragment() {

    private var source: String? = null
    /**
     * Set only by show(). from is sent as ref_page_name and the attr entries are merged into the
     * view event in reportViewXenditRecharge.
     */
    private var from: String? = null
    private var attr: Map<String, String>? = null

    private lateinit var xenditViewModel: RechargeViewModel

    /**
     * Stays null until a Badge event arrives while the dialog is visible. While it is null, no
     * tile shows a first-recharge tag.
     */
    private var firstRechargeInfo: FirstRechargeInfo? = null

    private lateinit var rlLoading: RelativeLayout
    private lateinit var etDiamond: AppCompatEditText
    private lateinit var tvHint: AppCompatTextView
    private lateinit var rvRecharge: RecyclerView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvRecharge: AppCompatTextView
    private lateinit var adapter: RechargeAdapter
    /**
     * Latest invoice from loadInvoice. onActivityResult needs its ids, so nothing is checked if no
     * invoice has arrived yet.
     */
    private var xenditRecharge: XenditRecharge? = null

    override fun getLayoutId() = R.layout.layout_live_xendit_recharge_dialog

    override fun initContentView() {
        xenditViewModel = ViewModelProvider(this).get(RechargeViewModel::class.java)

        rlLoading = findViewById(R.id.rl_loading)
        etDiamond = findViewById(R.id.et_diamond)
        tvHint = findViewById(R.id.tv_hint)
        rvRecharge = findViewById(R.id.rv_recharge)
        tvTotal = findViewById(R.id.tv_total)
        tvRecharge = findViewById(R.id.tv_recharge)

        xenditViewModel.getRechargeCashLiveData().observe(this, Observer { balance ->
            if (!etDiamond.text.isNullOrBlank()) {
                tvTotal.text = Html.fromHtml(getString(R.string.hi_live_xendit_recharge_amount,
                        BigInteger(etDiamond.text.toString()).multiply(BigInteger.valueOf(balance.toLong())).toString()))
            }
        })
        xenditViewModel.getLowLimitLiveData().observe(this, Observer { limit ->
            tvHint.text = getString(R.string.hi_live_xendit_recharge_limit_hint, limit)
        })
        xenditViewModel.getInvoiceLiveData().observe(this, Observer { result ->
            xenditRecharge = result
            xenditRecharge?.let {
                val intent = Intent(context, WebActivity::class.java).apply {
                    putExtra("web_data", WebRequest.of("", it.invoiceUrl))
                }
                // Started from the fragment so that this dialog's own onActivityResult receives
                // the return.
                startActivityForResult(intent, REQUEST_CODE_PAY)
            }
        })
        // Either way the loading layer is hidden. On success the dialog closes and CountInfo(1) is
        // posted; on failure it stays open and CountInfo(2) is posted.
        xenditViewModel.getPaymentStatusLiveData().observe(this, Observer { status ->
            rlLoading.visibility = View.GONE
            if (status) {
                dismiss()
                EventBus.getDefault().post(CountInfo(1))
            } else {
                EventBus.getDefault().post(CountInfo(2))
            }
        })
        etDiamond.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Blank text leaves the last total on screen. Nothing is computed until the rate
            // LiveData holds a value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    return
                }
                xenditViewModel.getRechargeCashLiveData().value?.let { balance ->
                    tvTotal.text = Html.fromHtml(getString(R.string.hi_live_xendit_recharge_amount,
                            BigInteger(s.toString()).multiply(BigInteger.valueOf(balance.toLong())).toString()))
                }
            }
        })

        rvRecharge.run {
            // Three columns, so the six amounts form two rows. ItemDecoration uses the same width
            // of 3.
            layoutManager = GridLayoutManager(this@LiveXenditRechargeDialog.context, 3)
            addItemDecoration(ItemDecoration())
        }
        adapter = RechargeAdapter().apply {
            val data = listOf(50, 200, 500, 2000, 5999, 9999)
            setNewData(data)
            // Writing the tile's amount into the input fires the text watcher, which updates the
            // total. The cursor is then moved to the end.
            setOnItemSelectedListener {
                etDiamond.setText(it.toString())
                etDiamond.setSelection(it.toString().length)
            }
        }

        tvRecharge.setOnClickListener {
            if (etDiamond.text.isNullOrBlank()) {
                ToastUtil.showShort(getString(R.string.hi_live_xendit_recharge_input_hint))
                return@setOnClickListener
            }
            // The typed text is parsed as a Long and sent as the diamond count for the invoice.
            xenditViewModel.loadInvoice(etDiamond.text.toString().toLong())
        }

        // The default of 50 matches the first tile, which selectedIndex 0 highlights.
        etDiamond.setText("50")
        etDiamond.setSelection("50".length)
        rvRecharge.adapter = adapter
        xenditViewModel.fetchRechargeInfo()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return from the pay page logs another view event.
        reportViewXenditRecharge()
        FirstRechargeManager.requestFirstRecharge()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is not checked: any return from the pay page with a known invoice shows
        // the loading layer and asks for the payment status.
        if (requestCode == REQUEST_CODE_PAY) {
            xenditRecharge?.let { result ->
                rlLoading.visibility = View.VISIBLE
                xenditViewModel.checkPaymentStatus(result.orderId, result.outerId, result.invoiceId)
            }
        }
    }

    private fun reportViewXenditRecharge() {
        AnalyticsManager.getCommonProperties().let { properties ->
            properties["module"] = "140000"
            properties["page_name"] = "140200"
            properties["ref_page_name"] = from
            attr?.let {
                properties.putAll(it)
            }
            AnalyticsManager.trackEvent("_view", properties)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(badge: Badge?) {
        // Events that arrive while the dialog is hidden are dropped, so firstRechargeInfo keeps
        // its old value.
        if (!isVisible) {
            return
        }
        firstRechargeInfo = FirstRechargeManager.firstRechargeInfo
        adapter.notifyDataSetChanged()
    }

    private class ItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Column is position % 3 and row is position / 3. Position 4 is column 1, row 1, so it
         * gets 8dp left and 12dp top; position 0 gets no offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position % 3 != 0) {
                outRect.left = ScreenUtil.dpToPx(8f)
            }
            if (position / 3 != 0) {
                outRect.top = ScreenUtil.dpToPx(12f)
            }
        }
    }

    private inner class RechargeAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_xendit_recharge) {

        /**
         * Each change rebinds every item so that only one tile appears selected.
         */
        var selectedIndex = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        private var onItemSelectedListener: ((Int) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, item: Int) {
            // The layout position serves as the selection index and is captured for the click
            // handler below.
            val position = helper.layoutPosition
            helper.itemView.isSelected = selectedIndex == position
            helper.setText(R.id.tv_coins, item.toString())

            // A tile shows the award tag only when status is 1, isJoin is 1 or 2, and url is not
            // blank. The award text is set even when the tag stays hidden.
            var firstRecharge = false
            firstRechargeInfo?.let { info ->
                helper.setText(R.id.tv_first_recharge, "+${info.award}")
                firstRecharge = info.status == 1
                        && (info.isJoin == 1 || info.isJoin == 2)
                        && !info.url.isNullOrBlank()
            }
            helper.setVisible(R.id.tv_first_recharge, firstRecharge)
            helper.itemView.setOnClickListener {
                // The listener runs before the selection changes, so the input text updates first
                // and the grid rebinds after.
                onItemSelectedListener?.invoke(item)
                selectedIndex = position
            }
        }

        fun setOnItemSelectedListener(listener: ((Int) -> Unit)?) {
            this.onItemSelectedListener = listener
        }
    }

    companion object {
        private const val REQUEST_CODE_PAY = 10000

        /**
         * Builds the attr map for show(), keyed by the room, host and room type that
         * reportViewXenditRecharge sends with the view event.
         */
        fun createAttributes(roomId: String, hostId: String, roomType: String): Map<String, String> {
            return HashMap<String, String>().apply {
                put("session_id", roomId)
                put("anchor_id", hostId)
                put("session_type", roomType)
            }
        }

        fun show(activity: FragmentActivity?, from: String?, source: String?, attr: Map<String, String>?) {
            show(activity, from, source, attr, false)
        }

        fun show(activity: FragmentActivity?, from: String?, source: String?, attr: Map<String, String>?,
                 fullScreen: Boolean) {
            // Fields are set directly on the new instance before it is shown.
            val dialog = LiveXenditRechargeDialog().apply {
                this.activity = activity
                this.source = source
                this.from = from
                this.attr = attr
            }
            // Unless fullScreen is set, the dialog is anchored to the bottom of the screen.
            if (fullScreen) {
                showImp(dialog)
            } else {
                showImp(dialog, Gravity.BOTTOM, true, false)
            }
        }
    }
}
