// Stand-in for the exposure tracking library's com.exposure.tracker.core.ExposureReporter (not served by
// any registry): watches a RecyclerView and, whenever scrolling stops or a check is asked for, reports
// the items that are at least half on screen and were not on screen at the previous check.
package com.exposure.tracker.core;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExposureReporter {

    private static final float VISIBLE_FRACTION = 0.5f;

    private final RecyclerView recyclerView;
    private final Set<Integer> shownPositions = new HashSet<>();
    private ExposureListener listener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkExposure();
            }
        }
    };

    public ExposureReporter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setExposureListener(ExposureListener listener) {
        this.listener = listener;
    }

    public void checkExposure() {
        Set<Integer> visible = new HashSet<>();
        List<Integer> newPositions = new ArrayList<>();
        List<View> newViews = new ArrayList<>();
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !child.getLocalVisibleRect(rect)) {
                continue;
            }
            long area = (long) child.getWidth() * child.getHeight();
            if (area == 0 || (long) rect.width() * rect.height() < area * VISIBLE_FRACTION) {
                continue;
            }
            visible.add(position);
            if (!shownPositions.contains(position)) {
                newPositions.add(position);
                newViews.add(child);
            }
        }
        shownPositions.clear();
        shownPositions.addAll(visible);
        if (listener != null && !newPositions.isEmpty()) {
            listener.onExpose(newPositions, newViews);
        }
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        listener = null;
        shownPositions.clear();
    }
}
