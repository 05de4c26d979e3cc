/*
 * Measures strings in display columns, one for narrow characters and two for wide ones, and cuts
 * strings to fit a column budget; both walks step one code point at a time so surrogate pairs stay
 * whole.
 */
package cn.cc.hi.live.util;

import android.text.TextUtils;

// 计算字符显示宽度
public class TextWidthUtils {
    public static int stringWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int textWidth = 0;

        // Counting code points rather than chars keeps a supplementary character as one unit.
        int charCount = text.codePointCount(0, text.length());
        int lastCutIndex = 0;
        for (int index = 1; index <= charCount; ++index) {
            int codePointPos = text.offsetByCodePoints(0, index);
            String partial = text.substring(lastCutIndex, codePointPos);
            if (!"".equals(partial)) {
                // Only the first char is classified; a surrogate pair's leading char is above
                // 0xD7FF, so such characters count two, as "ab中" counts 1+1+2 = 4.
                char c = partial.charAt(0);
                textWidth += charWidth(c);
                lastCutIndex = codePointPos;
            }
        }

        return textWidth;
    }

    public static String truncateToWidth(String src, int desireWidth) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        StringBuffer buffer = new StringBuffer();
        int curWidth = 0;
        int charCount = src.codePointCount(0, src.length());
        int lastCutIndex = 0;
        for (int index = 1; index <= charCount; ++index) {
            int codePointPos = src.offsetByCodePoints(0, index);
            String partial = src.substring(lastCutIndex, codePointPos);
            if (TextUtils.isEmpty(partial)) {
                continue;
            }

            char c = partial.charAt(0);
            curWidth += charWidth(c);

            // Stops before the first code point that would overflow, so "ab中d" at width 3 yields
            // "ab" since 中 would reach 4.
            if (curWidth > desireWidth) {
                break;
            }

            buffer.append(partial);
            lastCutIndex = codePointPos;
        }

        return buffer.toString();
    }

    /**
     * Two columns for CJK or punctuation blocks and for what isPrintable accepts, one otherwise.
     */
    public static int charWidth(char c) {
        return isCjk(c) || isPrintable(c) ? 2 : 1;
    }

    // 判断字符c是否中文
    public static boolean isCjk(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub ||
                Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub ||
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub ||
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B == ub ||
                Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub ||
                Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub ||
                Character.UnicodeBlock.GENERAL_PUNCTUATION == ub;
    }

    // 判断字符c是否wide
    public static boolean isPrintable(char c) {
        // True for control characters below 32 other than NUL, tab, newline and carriage return,
        // and for chars above 0xD7FF.
        return c != 0 && c != '\t' && c != '\n' && c != '\r' && (c < 32 || c > 0xD7FF);
    }
}
