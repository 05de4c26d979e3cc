/*
 * Shows a member's avatar image inside an inflated binding, optionally with a tiara overlay image.
 * The init reads tiaraVisible into showTiara and applies it to the layout. It then gives the
 * avatar the default drawable as both its placeholder and its failure image. The setAvatar
 * overloads pick a URL from a member or comment bean and load it through setAvatarByUrl. They
 * decide the tiara only after that, because setAvatarByUrl hides it.
 */
package cn.cc.hi.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cc.base.util.CollectionUtil
import cn.cc.base.util.ColorUtil
import cn.cc.hi.R
import cn.cc.hi.binding.AvatarViewBinding
import cn.cc.hi.data.comment.CommentBean
import cn.cc.hi.data.member.MemberInfoBean

import com.facebook.drawee.drawable.ScalingUtils

class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    var binding: AvatarViewBinding? = null

    /**
     * When false, setAvatar never shows the tiara again, so it stays hidden after each URL load;
     * it comes from tiaraVisible and defaults to true.
     */
    var showTiara = true

    init {
        binding = AvatarViewBinding.inflate(LayoutInflater.from(context), this, true)
        // applyTiaraState runs here so the avatar's percent size matches showTiara from the first
        // layout onward.
        val typed = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarView)
        showTiara = typed.getBoolean(R.styleable.AvatarView_tiaraVisible, true)
        applyTiaraState(showTiara)
        typed.recycle()
        binding?.avatarViewAvatar?.hierarchy?.setPlaceholderImage(
            ColorUtil.getDrawable(R.drawable.hi_live_ic_avatar_default),
            ScalingUtils.ScaleType.CENTER_CROP
        )
        binding?.avatarViewAvatar?.hierarchy?.setFailureImage(
            ColorUtil.getDrawable(R.drawable.hi_live_ic_avatar_default),
            ScalingUtils.ScaleType.CENTER_CROP
        )
    }

    fun getAvatar() = binding?.avatarViewAvatar

    fun setAvatarById(id: Long) {
        if (id == 0L) {
            return
        }
        binding?.apply {
        }
    }

    /**
     * A null or empty URL returns early and leaves both the image and the tiara as they were. Any
     * other URL replaces the image and hides the tiara.
     */
    fun setAvatarByUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        binding?.apply {
            avatarViewAvatar.setImageURI(url)
            avatarViewTiara.visibility = View.GONE
        }
    }

    fun setAvatar(bean: MemberInfoBean?) {
        if (bean != null) {
            // The first urlList entry wins, so [a, b] loads a; with a null or empty list, avatarId
            // is passed as the URL instead.
            val list = bean.avatarUrl?.origin?.urlList
            if (!CollectionUtil.isEmpty(list)) {
                setAvatarByUrl(list?.get(0))
            } else {
                setAvatarByUrl(bean.avatarId)
            }
            // The tiara is checked after the load because that load has just hidden it; a null or
            // invalid tiara keeps it hidden.
            if (showTiara) {
                if (bean.tiara?.isValid() == true) {
                    binding?.avatarViewTiara?.visibility = View.VISIBLE
                    binding?.avatarViewTiara?.setImageURI(bean.tiara?.url)
                } else {
                    binding?.avatarViewTiara?.visibility = View.GONE
                }
            }
        }
    }

    fun setAvatar(bean: CommentBean?) {
        if (bean != null) {
            // Same selection as the member overload: first urlList entry, else avatarId, then the
            // tiara only while showTiara holds.
            val list = bean.avatarUrl?.origin?.urlList
            if (!CollectionUtil.isEmpty(list)) {
                setAvatarByUrl(list?.get(0))
            } else {
                setAvatarByUrl(bean.avatarId)
            }
            if (showTiara) {
                if (bean.tiara?.isValid() == true) {
                    binding?.avatarViewTiara?.visibility = View.VISIBLE
                    binding?.avatarViewTiara?.setImageURI(bean.tiara?.url)
                } else {
                    binding?.avatarViewTiara?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * With the tiara shown, the avatar takes 66% of the width and height, leaving room for the
     * overlay; when hidden, it fills 100%. The percents change only if the avatar's params are
     * ConstraintLayout params.
     */
    fun applyTiaraState(visible: Boolean) {
        if (visible) {
            binding?.apply {
                avatarViewTiara.visibility = View.VISIBLE
                avatarViewAvatar.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.matchConstraintPercentHeight = 0.66f;
                        it.matchConstraintPercentWidth = 0.66f;
                    }
                }

            }
        } else {
            binding?.apply {
                avatarViewTiara.visibility = View.GONE
                avatarViewAvatar.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.matchConstraintPercentHeight = 1f;
                        it.matchConstraintPercentWidth = 1f
                    }
                }
            }
        }
    }
}
