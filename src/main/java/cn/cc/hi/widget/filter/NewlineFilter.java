/*
 * Drops any input whose whole text is a single line feed or carriage return and lets everything
 * else through unchanged.
 */
package cn.cc.hi.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止换行输入
 */
public class NewlineFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is compared, not just start to end, so pasted text with line breaks
        // among other characters is not filtered; returning "" discards the input and null keeps
        // it.
        if ("\n".contentEquals(source) || "\r".contentEquals(source)) {
            return "";
        } else {
            return null;
        }
    }
}
