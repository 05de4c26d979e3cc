// Stand-in for EAST's com.iyao.eastat.NoCopySpanEditableFactory (EAST @-mention library, not
// served by any registry): an Editable.Factory whose editables carry the given watchers over
// their whole text.
package com.iyao.eastat;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class NoCopySpanEditableFactory extends Editable.Factory {
    private final NoCopySpan[] watchers;

    public NoCopySpanEditableFactory(NoCopySpan... watchers) {
        this.watchers = watchers;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder editable = new SpannableStringBuilder(source);
        for (NoCopySpan watcher : watchers) {
            editable.setSpan(watcher, 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE | Spannable.SPAN_PRIORITY);
        }
        return editable;
    }
}
