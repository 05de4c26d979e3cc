// Stand-in for the exposure tracking library's com.exposure.tracker.core.ExposureListener (not served by
// any registry): told which list items have just come into view.
package com.exposure.tracker.core;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public interface ExposureListener {
    void onExpose(@NonNull List<Integer> positionList, @NonNull List<View> viewList);
}
