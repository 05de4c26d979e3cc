// Stand-in for VersionCheckLib v2 (com.allenliu.versionchecklib, not served here): called when
// the user turns down an update that is required.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
