// Stand-in for EAST's span factory object (EAST @-mention library, not served by any registry):
// wraps a text in a Spannable carrying a span over its whole length.
package com.iyao.eastat;

import android.text.Spannable;
import android.text.SpannableString;

public class SpanFactory {

    public static Spannable newSpannable(CharSequence source, Object span) {
        SpannableString spannable = new SpannableString(source);
        spannable.setSpan(span, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
