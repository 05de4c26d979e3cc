/*
 * Callback through which a VisibilityFragment passes visibility changes to its registered child.
 */
package cn.cc.hi.ui.base;

interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
