package cn.cc.hi.widget.headscroll;

import android.view.View;

/**
 * Scrolling of a collapsible header together with the page below it.
 */
public class HeadScrollHelper {

    /** A page that tells which of its views scrolls (null: none). */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
