// Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served here). Walle
// reads a channel that its packaging tool writes into the APK signing block; this build writes
// none, so there is no channel to read, as with an APK Walle never stamped.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
