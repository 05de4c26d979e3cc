/*
 * Builds styled SpannableStrings for list-style text. The options are a colored bullet prefix and
 * a first-line leading margin of px. A label color can cover the text up to and including the
 * first ':' when the content is a String. A keyword can be highlighted, and each "@nickname"
 * mention can get a MemberNameSpan carrying the member id. Each method builds a new
 * SpannableString and returns it with its spans set.
 */
package cn.cc.hi.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.ui.discoverfriend.MemberNameSpan;

import java.util.ArrayList;

public class SpanUtils {

    public static SpannableString bulletPrefix(CharSequence content) {
        // Only the '*' at index 0 is colored; the space and the content that follow keep default
        // styling.
        String text = "* " + content;
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ColorUtil.getColor(R.color.CO_H3)), 0,
                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString indent(CharSequence content, int px) {
        SpannableString span = new SpannableString(content);
        // Standard(px, 0) indents only the first line by px; wrapped lines start at the margin.
        span.setSpan(new LeadingMarginSpan.Standard(px, 0), 0,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString indentWithLabelColor(CharSequence content, int px) {
        SpannableString span = new SpannableString(content);
        span.setSpan(new LeadingMarginSpan.Standard(px, 0), 0,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int end = content.length();
        // The label ends just past the first ':' only for String input; any other CharSequence
        // gets the whole text colored. Example: "Name: Bob" colors "Name:" (end 5).
        if (content instanceof String && String.valueOf(content).contains(":")) {
            end = String.valueOf(content).indexOf(":") + 1;
        }
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start also takes the label color.
        span.setSpan(new ForegroundColorSpan(ColorUtil.getColor(R.color.CO_T2)), 0,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString highlight(CharSequence content, int px, int highlightColor,
            String keyword) {
        SpannableString span = new SpannableString(content);
        String str = content + "";
        // Only the first occurrence of keyword is looked at.
        int startIndex = str.indexOf(keyword);
        if (startIndex > 0) {
            span.setSpan(new ForegroundColorSpan(highlightColor), startIndex,
                    startIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int end = content.length();
        // Same label rule as indentWithLabelColor: color up to and including the first ':' for
        // String input, otherwise the whole text.
        if (content instanceof String && String.valueOf(content).contains(":")) {
            end = String.valueOf(content).indexOf(":") + 1;
        }
        span.setSpan(new ForegroundColorSpan(ColorUtil.getColor(R.color.CO_T2)), 0,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        span.setSpan(new LeadingMarginSpan.Standard(px, 0), 0,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString highlightMentions(CharSequence content,
            ArrayList<MemberInfoBean> mentioned, int px, boolean replenishLeftIcon) {
        int startIndex = 0;
        String str = content + "";
        SpannableString span = new SpannableString(content);
        span.setSpan(new LeadingMarginSpan.Standard(px, 0), 0,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An empty mentioned list leaves only the margin and the label color.
        int end = content.length();
        if (content instanceof String && String.valueOf(content).contains(":")) {
            end = String.valueOf(content).indexOf(":") + 1;
        }
        span.setSpan(new ForegroundColorSpan(ColorUtil.getColor(R.color.CO_T2)), 0,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        for (MemberInfoBean item : mentioned) {
            // Reset so that each member's nickname is searched from the start of the text.
            startIndex = 0;
            while (startIndex < content.length()) {
                startIndex = str.indexOf("@" + item.nickName, startIndex);
                if (startIndex == -1) {
                    break;
                }
                // The span covers '@' plus the nickname. Example: for "@Al hi @Al" with nickname
                // Al, it matches at 0 (length 3), resumes at 4, matches at 7, resumes at 11 and
                // stops.
                span.setSpan(new MemberNameSpan(item.id), startIndex,
                        startIndex + ("@" + item.nickName).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 下一次从匹配结尾的后一位开始查找
                startIndex += ("@" + item.nickName).length() + 1;
            }
        }
        return span;
    }
}
