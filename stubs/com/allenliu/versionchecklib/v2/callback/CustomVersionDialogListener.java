// Stand-in for VersionCheckLib v2 (com.allenliu.versionchecklib, not served here): builds the
// dialog that offers the update. Its views with the ids versionchecklib_version_dialog_commit and
// versionchecklib_version_dialog_cancel become the confirm and cancel buttons.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
