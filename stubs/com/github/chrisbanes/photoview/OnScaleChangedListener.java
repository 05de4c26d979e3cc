// Stand-in for the PhotoView fork that the code uses (renamed there as com.github.u353d.u353d.*;
// PhotoView is JitPack-only and the fork is not published): told of each pinch step.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /** scaleFactor is this step's factor (not the total scale), around focusX/focusY. */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
