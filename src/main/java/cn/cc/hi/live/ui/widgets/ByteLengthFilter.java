/*
 * Caps the length of input text in units where characters above U+00FF count double, and offers a
 * static truncate helper that uses the same count. filter measures the existing text outside the
 * replaced range and the inserted text. If together they exceed the cap, the insertion is cut to
 * the room left, with a three-unit ellipsis when more than three units remain.
 */
package cn.cc.hi.live.ui.widgets;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class ByteLengthFilter implements InputFilter {

    private final int maxLength;

    public ByteLengthFilter(int max) {
        this.maxLength = max;
    }

    private boolean appendEllipsis = true;

    @Override
    public CharSequence filter(CharSequence source, int start, int endBuffer, Spanned dest, int length, int endDest) {
        // sourceLength holds the existing text's units outside the replaced range, and destLength
        // holds the inserted text's units.
        int sourceLength = byteLength(dest.toString()) - byteLength(dest.subSequence(length, endDest));
        int destLength = byteLength(source.toString());
        // Example: max 10, existing 6, inserting "你好ab" (6 units) overflows. That is cut to fit
        // the 4 remaining units, ellipsis included, giving "...".
        if (sourceLength + destLength > maxLength) {
            if (sourceLength >= maxLength) {
                // An empty result rejects the insertion entirely; returning null at the end keeps
                // it unchanged.
                return "";
            }
            int room = maxLength - sourceLength;
            boolean ellipsis = appendEllipsis && room > 3;
            int offset = fitOffset(source, ellipsis ? room - 3 : room);
            return source.subSequence(0, offset) + (ellipsis ? "..." : "");
        }
        return null;
    }

    // Characters above U+00FF count as two units
    public static int byteLength(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

    /**
     * Returns how many leading characters fit; a double-width character that would cross the limit
     * is dropped, so the prefix never exceeds bytes. Example: "a你b" with 2 gives 1.
     */
    private static int fitOffset(CharSequence s, int bytes) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 0xFF ? 2 : 1;
            if (length > bytes) {
                return i;
            }
        }
        return s.length();
    }

    /**
     * Unlike fitOffset, this keeps the character that reaches or crosses the limit: "a你b" with 2
     * gives 2, a prefix of 3 units.
     */
    private static int offsetForBytes(CharSequence s, int bytes) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                length += 2;
            } else {
                length++;
            }
            if (length >= bytes) {
                return i + 1;
            }
        }
        return s.length();
    }

    /**
     * Text within the limit is returned as the same object with no ellipsis; longer text is cut
     * through offsetForBytes, and the ellipsis is added on top of the kept units.
     */
    public static CharSequence truncate(CharSequence s, int bytes, boolean appendEllipsis) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        CharSequence finalString;
        if (byteLength(s) > bytes) {
            int offset = offsetForBytes(s, bytes);

            finalString = s.toString().substring(0, offset) + (appendEllipsis ? "..." : "");
        } else {
            finalString = s;
        }
        return finalString;
    }
}
