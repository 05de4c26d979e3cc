// Stand-in for VersionCheckLib's own file provider (com.allenliu.versionchecklib, not served here):
// the provider that the manifest declares under "<package name>.versionProvider", through which
// DownloadBuilder hands a downloaded package to the installer.
package com.allenliu.versionchecklib.core;

import androidx.core.content.FileProvider;

public class VersionFileProvider extends FileProvider {
}
