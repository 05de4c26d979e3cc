// Stand-in for the unserved immersion status-bar library com.statusbar.immersion (no public
// artifact): whether the system is in night mode.
package com.statusbar.immersion;

import android.content.Context;
import android.content.res.Configuration;

public class DarkModeUtil {

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
