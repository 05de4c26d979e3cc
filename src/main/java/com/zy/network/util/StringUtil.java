/*
 * Null-safe emptiness check for any character sequence.
 */
package com.zy.network.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
