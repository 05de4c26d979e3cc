// Stand-in for the PhotoView fork that the code uses (renamed there as com.github.u353d.u353d.*;
// not published): told of each one-finger drag step.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
