// Stand-in for VersionCheckLib v2's AllenVersionChecker (com.allenliu.versionchecklib, not served
// here): starts update missions and cancels the ones still running.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A mission that shows the version dialog and downloads the package from uiData. */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(this, uiData);
    }

    /** Closes the dialogs of every running mission and stops its download. */
    public void cancelAllMission() {
        List<DownloadBuilder> running;
        synchronized (missions) {
            running = new ArrayList<>(missions);
            missions.clear();
        }
        for (DownloadBuilder mission : running) {
            mission.cancel();
        }
    }

    public void add(DownloadBuilder mission) {
        synchronized (missions) {
            missions.add(mission);
        }
    }

    public void remove(DownloadBuilder mission) {
        synchronized (missions) {
            missions.remove(mission);
        }
    }
}
