/*
 * Caps an edit field at maxLength characters, trimming inserted text to fit and showing a short
 * toast only when there is no room left at all.
 */
package cn.cc.hi.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

import cn.cc.base.util.ToastUtil;

/**
 * 输入长度过滤
 */
public class ToastLengthFilter implements InputFilter {

    private final int maxLength;
    private String message;

    public ToastLengthFilter(int max, String message) {
        maxLength = max;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is how many new characters still fit: the maximum minus the text that remains once
        // the replaced range is removed, e.g. max 10, dest length 8, no selection gives 2.
        int keep = maxLength - (dest.length() - (dend - dstart));
        // Only this no-room case toasts; a partly fitting insert is trimmed silently below.
        if (keep <= 0) {
            ToastUtil.showShort(message);
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // keep is now an end index into source; a high surrogate in the last kept slot is
            // dropped so a surrogate pair is never split, and "" is returned if nothing is left.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
