/*
 * Process-wide static holder for a DoH server address. The setter ignores null or empty input, so
 * a set address cannot be cleared, and the getter never returns null.
 */
package cn.cc.hi.common.network.doh;

import android.text.TextUtils;

public class DohSettings {

    private static String serverAddress = "";
    private static int defaultTtl = 10;

    public static void setServerAddress(String serverAddress) {
        if (!TextUtils.isEmpty(serverAddress)) {
            DohSettings.serverAddress = serverAddress;
        }
    }

    public static String getServerAddress() {
        return (serverAddress == null ? "" : serverAddress);
    }
}
