package cn.cc.hi.widget.kpswitch.util;

import android.view.View;

import cn.cc.hi.widget.publisher.PublisherLifecycle;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Switches between the soft keyboard and the input panel below an edit field, handing on to the
 * KPSwitch library's conflict handling.
 */
public class KPSwitchHelper {

    /** Shows the panel and hides the keyboard. */
    public static void showPanel(View panel) {
        KPSwitchConflictUtil.showPanel(panel);
    }

    /** Shows the keyboard for focusView and hides the panel. */
    public static void showPanel(View panel, View focusView) {
        KPSwitchConflictUtil.showKeyboard(panel, focusView);
    }

    /** Hides both the panel and the keyboard. */
    public static void hidePanel(View panel) {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
    }

    /**
     * A click on a binding's trigger switches between its sub panel and the keyboard. The listener
     * gets true when the panel is shown; when the keyboard comes back, the host returns to text
     * input (state 10).
     */
    public static void bindPanel(View panel, View focusView, final PublisherLifecycle host,
                                 final KeyboardStateListener listener, PanelBinding... bindings) {
        KPSwitchConflictUtil.attach(panel, focusView, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                listener.onKeyboardStateChanged(switchToPanel);
                if (!switchToPanel) {
                    host.onPanelStateChanged(10);
                }
            }
        }, bindings);
    }

    public interface KeyboardStateListener {
        /** visible: the panel is shown (and the keyboard hidden) after the switch. */
        void onKeyboardStateChanged(boolean visible);
    }

    /** A sub panel of the panel and the view whose click shows it. */
    public static class PanelBinding extends KPSwitchConflictUtil.SubPanelAndTrigger {
        public PanelBinding(View subPanel, View trigger) {
            super(subPanel, trigger);
        }
    }
}
