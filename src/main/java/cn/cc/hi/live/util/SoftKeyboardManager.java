package cn.cc.hi.live.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's layouts and tells its listeners when the soft keyboard opens (with its
 * height) or closes. The keyboard counts as open when more than a quarter of the root view is
 * hidden below the visible window frame.
 */
public class SoftKeyboardManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private final List<SoftKeyboardListener> listeners = new ArrayList<>();
    private boolean opened;

    public SoftKeyboardManager(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardListener(SoftKeyboardListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        if (!opened && keyboardHeight > screenHeight / 4) {
            opened = true;
            for (SoftKeyboardListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (opened && keyboardHeight <= screenHeight / 4) {
            opened = false;
            for (SoftKeyboardListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
