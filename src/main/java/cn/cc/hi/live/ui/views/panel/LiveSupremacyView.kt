/*
 * A bottom-anchored dialog that shows the live room's top contributor as a card with avatar, name
 * and formatted diamond count, or an empty-state hint when there is none, plus a send-gift button.
 * The companion show sets the contributor, the button flag and the click listener on a new
 * instance, then calls showImp. initContentView binds the views and wires the clicks. willShow,
 * which reads those lateinit views and so must run after initContentView, switches every affected
 * view between the filled and empty layouts. Tapping the card posts a UserTag for the
 * contributor's mid on the default EventBus.
 */
package cn.cc.hi.live.ui.views.panel

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import cn.cc.base.util.NumberFormatter
import cn.cc.hi.R
import cn.cc.hi.live.net.data.LiveUserSimpleInfo
import cn.cc.hi.live.ui.event.UserTag
import cn.cc.hi.live.ui.widgets.BaseDialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import org.greenrobot.eventbus.EventBus

class LiveSupremacyView : BaseDialogFragment() {

    companion object {

        /**
         * The fields are assigned before showImp is called because initContentView reads
         * showSendGift and onSendGiftClickListener when it sets up the button.
         */
        fun show(activity: FragmentActivity?, supremacy: LiveUserSimpleInfo?, showSendGift: Boolean = true, listener: View.OnClickListener?) {
            LiveSupremacyView().apply {
                this.activity = activity
                this.supremacy = supremacy
                this.showSendGift = showSendGift
                onSendGiftClickListener = listener
                showImp(this, Gravity.BOTTOM, true, false)
            }
        }
    }

    /**
     * Null selects the empty layout in willShow and makes card taps do nothing.
     */
    private var supremacy: LiveUserSimpleInfo? = null

    private var showSendGift = true

    override fun getLayoutId(): Int = R.layout.view_live_supremacy

    private var onSendGiftClickListener: View.OnClickListener? = null

    private lateinit var clSupremacy: ConstraintLayout

    private lateinit var ivSupremacy: SimpleDraweeView

    private lateinit var ivSupremacyEmpty: AppCompatImageView

    private lateinit var tvUser: AppCompatTextView

    private lateinit var tvContribution: AppCompatTextView

    private lateinit var tvEmptyHint: AppCompatTextView

    private lateinit var vEmptyHint: View

    private lateinit var tvSendGiftHint: AppCompatTextView

    private lateinit var tvSendGift: AppCompatTextView

    override fun initContentView() {
        // The !! makes a layout that lacks any of these ids fail at binding time rather than on
        // first use.
        clSupremacy = contentView.findViewById(R.id.cl_supremacy)!!
        clSupremacy.setOnClickListener {
            // Copied into a local so the null check smart-casts, which a mutable property does not
            // allow.
            val supremacy = this.supremacy
            if (supremacy != null) {
                EventBus.getDefault().post(UserTag(supremacy.mid, ""))
            }
        }
        ivSupremacy = contentView.findViewById(R.id.iv_supremacy)!!
        ivSupremacyEmpty = contentView.findViewById(R.id.iv_supremacy_empty)!!
        tvUser = contentView.findViewById(R.id.tv_user)!!
        tvContribution = contentView.findViewById(R.id.tv_contribution)!!
        tvEmptyHint = contentView.findViewById(R.id.tv_supremacy_empty_hint)!!
        vEmptyHint = contentView.findViewById(R.id.v_supremacy_empty_hint)!!
        tvSendGiftHint = contentView.findViewById(R.id.tv_send_gift_hint)!!
        tvSendGift = contentView.findViewById(R.id.tv_send_gift)!!

        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
        tvSendGift.visibility = when (showSendGift) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
        tvSendGift.setOnClickListener(onSendGiftClickListener)
    }

    /**
     * Both branches set the visibility of the card, the empty icon, the user and contribution
     * texts and both empty-hint views, so none of them keeps a stale state from an earlier call.
     */
    override fun willShow() {
        val supremacy = supremacy
        if (supremacy != null) {
            clSupremacy.visibility = View.VISIBLE
            // A null or whitespace-only avatar shows the default avatar drawable instead of
            // loading a URI.
            if (supremacy.avatar.isNullOrBlank()) {
                ivSupremacy.setActualImageResource(R.drawable.hi_live_ic_avatar_default)
            } else {
                ivSupremacy.setImageURI(supremacy.avatar)
            }
            ivSupremacyEmpty.visibility = View.GONE
            tvUser.visibility = View.VISIBLE
            tvUser.text = supremacy.name
            tvContribution.visibility = View.VISIBLE
            // diamondSent is formatted by NumberFormatter.formatCountStrict and placed into the
            // contribution string resource.
            tvContribution.text = getString(R.string.hi_live_supremacy_contribution, NumberFormatter.formatCountStrict(supremacy.diamondSent))
            tvEmptyHint.visibility = View.GONE
            vEmptyHint.visibility = View.GONE
            // With a contributor, the hint and button use the grab texts; the else branch uses the
            // send-gift texts instead.
            tvSendGiftHint.setText(R.string.hi_live_supremacy_grab_hint)
            tvSendGift.setText(R.string.hi_live_supremacy_grab)
        } else {
            clSupremacy.visibility = View.GONE
            ivSupremacyEmpty.visibility = View.VISIBLE
            tvUser.visibility = View.GONE
            tvContribution.visibility = View.GONE
            tvEmptyHint.visibility = View.VISIBLE
            vEmptyHint.visibility = View.VISIBLE
            tvSendGiftHint.setText(R.string.hi_live_supremacy_send_git_hint)
            tvSendGift.setText(R.string.hi_live_supremacy_send_git)
        }
    }
}
