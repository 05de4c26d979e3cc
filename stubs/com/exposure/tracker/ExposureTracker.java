// Stand-in for the exposure tracking library's com.exposure.tracker.ExposureTracker (not served by any
// registry): the entry point that starts watching a list for items coming into view.
package com.exposure.tracker;

import androidx.recyclerview.widget.RecyclerView;

import com.exposure.tracker.core.ExposureReporter;

public final class ExposureTracker {

    private ExposureTracker() {
    }

    public static ExposureReporter attach(RecyclerView recyclerView) {
        return new ExposureReporter(recyclerView);
    }
}
