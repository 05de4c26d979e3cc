package cn.cc.hi.ui.discoverfriend

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.widget.EditText
import cn.cc.hi.common.ColorUtils
import cn.cc.hi.data.member.MemberInfoBean
import com.iyao.eastat.KeyCodeDeleteHelper
import com.iyao.eastat.NoCopySpanEditableFactory
import com.iyao.eastat.SpanFactory
import com.iyao.eastat.span.DataBindingSpan
import com.iyao.eastat.watcher.SelectionSpanWatcher

/**
 * Helper for "@mention" spans: builds mentioned-user spans,
 * tracks mentioned members from an EditText's text, and enforces the mention
 * cap.
 */
class MentionEditor {

    class MentionSpan(@JvmField var userId: Long, @JvmField var nickName: String?) :
        DataBindingSpan {

        private fun mentionText(): String {
            return "@" + nickName + " "
        }

        /** Build the colored spannable for this mention (exclusive end so
         * continued typing after it doesn't extend the span). */
        fun buildSpannable(context: Context): SpannableString {
            // The color span covers the whole text, trailing space included. Exclusive bounds keep
            // text typed at either edge uncolored.
            val span = SpannableString(mentionText())
            span.setSpan(
                ForegroundColorSpan(ColorUtils.getLinkColor()),
                0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return span
        }
    }

    /** Attach a span-aware editable factory and a backspace handler. */
    fun setupMentionEditor(editText: EditText) {
        val spanBlocks = ArrayList<Class<*>>()
        spanBlocks.add(DataBindingSpan::class.java)
        val factory = NoCopySpanEditableFactory(
            SelectionSpanWatcher(DataBindingSpan::class)
        )
        editText.setEditableFactory(factory)
        // Only DEL on ACTION_DOWN is handed to the delete handler, whose result decides whether
        // the key is consumed. Every other key returns false so normal editing proceeds.
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                KeyCodeDeleteHelper.onDelDown(editText.text)
            } else {
                false
            }
        }
    }

    /** Build the inline span for a selected @ member. */
    fun buildMentionSpan(context: Context, bean: MemberInfoBean): Spannable {
        val span = MentionSpan(bean.id, bean.nickName)
        return SpanFactory.newSpannable(span.buildSpannable(context), span)
    }

    /** Cap mentions at 5 (counting distinct mentioned members). */
    fun isMentionLimitReached(editText: EditText?): Boolean {
        // Returns true once 5 distinct members are already mentioned, so the sixth is blocked.
        // Repeat mentions of one user count once.
        return getMentionedMembers(editText).size >= 5
    }

    /** Distinct members mentioned in [editText]. */
    fun getMentionedMembers(editText: EditText?): ArrayList<MemberInfoBean> {
        val list = ArrayList<MemberInfoBean>()
        // A null editor yields an empty list, so the limit check reports false.
        editText ?: return list
        val spans = editText.text.getSpans(0, editText.text.length, MentionSpan::class.java)
        if (spans != null && spans.size > 0) {
            // Used as a set of userIds. The first span found for a user supplies the nickName, and
            // later spans for that user are skipped.
            val map = HashMap<Long, Long>()
            for (span in spans) {
                if (!map.containsKey(span.userId)) {
                    val bean = MemberInfoBean()
                    map[span.userId] = span.userId
                    bean.id = span.userId
                    bean.nickName = span.nickName
                    list.add(bean)
                }
            }
        }
        return list
    }
}
