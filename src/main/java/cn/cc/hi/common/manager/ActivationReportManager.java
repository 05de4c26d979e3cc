/*
 * Records, in the common preferences, whether day-1, day-3 and day-7 milestones since the stored
 * install date were reached, so each flag is set at most once. Each mayReport call re-reads the
 * preferences. A terminal flag set by markMissionTerminated makes later calls return at once. It
 * is set after day 7, for any later day, or when the day count is negative.
 */
package cn.cc.hi.common.manager;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.util.TimeUtils;

public enum ActivationReportManager {
    INSTANCE;

    private boolean mMissionCompleted;

    public void mayReport() {
        mMissionCompleted = AppPrefs.getCommonPrefs().getBoolean("prefence_activation_report_mission_terminated", false);

        if (mMissionCompleted)
            return;

        long installDate = AppPrefs.getCommonPrefs().getLong("prefence_install_date", 0L);
        // Zero means no install date is stored yet, so the first call only records the current
        // time and checks no milestone.
        if (installDate == 0L) {
            AppPrefs.getCommonPrefs().edit().putLong("prefence_install_date", System.currentTimeMillis()).apply();
            return;
        }

        long days = TimeUtils.daysSince(installDate);

        // A negative count matches none of the branches below, so the call ends after setting the
        // terminal flag.
        if (days < 0) {
            markMissionTerminated();
        }

        if (days == 1) {
            if (AppPrefs.getCommonPrefs().getBoolean("prefence_activation_day1_reported", false)) {
                return;
            }

            AppPrefs.getCommonPrefs().edit().putBoolean("prefence_activation_day1_reported", true).apply();

        } else if (days == 3) {
            if (AppPrefs.getCommonPrefs().getBoolean("prefence_activation_day3_reported", false)) {
                return;
            }

            AppPrefs.getCommonPrefs().edit().putBoolean("prefence_activation_day3_reported", true).apply();
        } else if (days == 7) {
            if (AppPrefs.getCommonPrefs().getBoolean("prefence_activation_day7_reported", false)) {
                return;
            }

            AppPrefs.getCommonPrefs().edit().putBoolean("prefence_activation_day7_reported", true).apply();
            markMissionTerminated();
        } else if (days > 7) {
            markMissionTerminated();
        }
    }

    private void markMissionTerminated() {
        AppPrefs.getCommonPrefs().edit().putBoolean("prefence_activation_report_mission_terminated", true).apply();
        mMissionCompleted = true;
    }
}
