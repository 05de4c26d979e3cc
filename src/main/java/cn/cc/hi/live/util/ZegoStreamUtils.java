/*
 * Reads a stop marker from the stream info attached to one user's playing stream.
 */
package cn.cc.hi.live.util;

import android.text.TextUtils;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class ZegoStreamUtils {

    /**
     * Returns the text after the fore_stop_session prefix, e.g. "fore_stop_sessionabc" gives
     * "abc"; empty when no match. The array itself must not be null.
     */
    public static String extractForeStopSession(String foreUserId, ZegoStreamInfo[] playingStreams) {
        String foreStopSession = "";
        for (ZegoStreamInfo streamInfo : playingStreams) {
            if (streamInfo == null || TextUtils.isEmpty(streamInfo.streamID)) {
                continue;
            }

            if (!streamInfo.streamID.equals(foreUserId)) {
                continue;
            }

            String extraInfo = streamInfo.extraInfo;
            if (TextUtils.isEmpty(extraInfo)) {
                continue;
            }

            // A later matching stream overwrites an earlier one, so the last match wins.
            if (extraInfo.startsWith("fore_stop_session")) {
                foreStopSession = extraInfo.substring("fore_stop_session".length());
            }
        }

        return foreStopSession;
    }
}
