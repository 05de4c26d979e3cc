// Stand-in for EAST's com.iyao.eastat.watcher.SelectionSpanWatcher (EAST @-mention library, not
// served by any registry): keeps the cursor and selection ends out of the inside of the watched
// spans, moving them to the nearer edge of the span.
package com.iyao.eastat.watcher;

import android.text.NoCopySpan;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class SelectionSpanWatcher implements SpanWatcher, NoCopySpan {
    private final Class<?> spanType;

    public SelectionSpanWatcher(KClass<?> spanType) {
        this.spanType = JvmClassMappingKt.getJavaClass(spanType);
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what == Selection.SELECTION_START || what == Selection.SELECTION_END) {
            int start = Selection.getSelectionStart(text);
            int end = Selection.getSelectionEnd(text);
            int newStart = outside(text, start);
            int newEnd = outside(text, end);
            if (newStart != start || newEnd != end) {
                Selection.setSelection(text, newStart, newEnd);
            }
        }
    }

    /** The offset, or the nearer edge of a watched span that it falls inside. */
    private int outside(Spannable text, int offset) {
        for (Object span : text.getSpans(offset, offset, spanType)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (offset > spanStart && offset < spanEnd) {
                return offset - spanStart < spanEnd - offset ? spanStart : spanEnd;
            }
        }
        return offset;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }
}
