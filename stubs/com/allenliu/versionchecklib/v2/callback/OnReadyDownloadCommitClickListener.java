// Stand-in for VersionCheckLib v2 (com.allenliu.versionchecklib, not served here): called when the
// user confirms the update, just before the download starts.
package com.allenliu.versionchecklib.v2.callback;

public interface OnReadyDownloadCommitClickListener {
    void onCommitClick();
}
