// Stand-in for EAST's com.iyao.eastat.KeyCodeDeleteHelper (EAST @-mention library, not served by
// any registry): a backspace right after a mention span deletes the whole mention.
package com.iyao.eastat;

import android.text.Selection;
import android.text.Spannable;

import com.iyao.eastat.span.DataBindingSpan;

public class KeyCodeDeleteHelper {

    /**
     * @return true when a mention ending at the cursor (with no selection) was deleted, so the
     * key is consumed
     */
    public static boolean onDelDown(Spannable text) {
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start != end || start <= 0) {
            return false;
        }
        for (DataBindingSpan span : text.getSpans(start, end, DataBindingSpan.class)) {
            if (text.getSpanEnd(span) == end && text instanceof android.text.Editable) {
                ((android.text.Editable) text).delete(text.getSpanStart(span), end);
                return true;
            }
        }
        return false;
    }
}
