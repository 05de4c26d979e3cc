/*
 * Callback pair through which an implementer is told to prepare and to release.
 */
package cn.cc.hi.live.ui.viewmodel;

public interface SquareListener {

    void onPrepare();

    void onRelease();

}
