/*
 * Limits how many times the rating dialog is shown, using a counter kept in common preferences.
 */
package cn.cc.hi.common;

import android.content.Context;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.ui.dialog.RatingDialog;

public class PreferenceDialogGate {

    private static boolean shouldShow;
    private static final PreferenceDialogGate instance = new PreferenceDialogGate();

    public static PreferenceDialogGate getInstance() {
        if (instance != null) {
            return instance;
        }

        return new PreferenceDialogGate();
    }

    private PreferenceDialogGate(){
        int shownTime = AppPrefs.getCommonPrefs().getInt("preference_dialog_showed_time", 0);
        // A stored count of 3 or more closes the gate from the moment the process starts.
        shouldShow = shownTime < 3;
    }

    /**
     * Shows the rating dialog while the gate is open, counting each showing, so the fourth call
     * and later show nothing.
     */
    public void showDialog(Context context){
        if (!shouldShow) {
            return;
        }
        // The count is raised before the dialog shows. Starting from 2, this call stores 3, shows
        // the dialog and closes the gate.
        int shownTime = AppPrefs.getCommonPrefs().getInt("preference_dialog_showed_time", 0) + 1;
        AppPrefs.getCommonPrefs().edit().putInt("preference_dialog_showed_time", shownTime).apply();
        shouldShow = shownTime < 3;
        new RatingDialog(context).show();
    }
}
