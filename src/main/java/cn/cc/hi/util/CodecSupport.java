/*
 * Probes the device's media codecs on a background thread and grades H.265 and VP9 support. Each
 * codec whose lowercase name contains "hevc" or "vp9" is graded from its hardware-accelerated and
 * software-only flags. A later matching codec overwrites the grade of an earlier one, and 0 means
 * no codec matched. The flags are read only on Android Q and later, so on earlier versions a match
 * can only grade 1.
 */
package cn.cc.hi.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class CodecSupport {

    private static String vp9Name = "vp9";
    private static String hevcName = "hevc";

    public static void detectCodecs() {
        // Returns at once; the probe runs on the app's background pool.
        AppPrefs.getThreadPool().forBackgroundTasks().execute(() -> probeCodecs());
    }

    private static void probeCodecs() {
        // Any failure, including one from the codec list queries, is caught and printed so that
        // the background task does not throw.
        try {
            int numCodecs = android.media.MediaCodecList.getCodecCount();
            int vp9Support = 0;
            int h265Support = 0;
            for (int i = 0; i < numCodecs; i++) {
                android.media.MediaCodecInfo codecInfo = android.media.MediaCodecList.getCodecInfoAt(i);
                String name = codecInfo.getName();
                if (!TextUtils.isEmpty(name)) {
                    // Matching ignores case through toLowerCase. hevc is checked first, so a name
                    // containing both strings sets only the H.265 grade.
                    if (name.toLowerCase().contains(hevcName)) {
                        if (isHardwareCodec(codecInfo) && isSoftwareCodec(codecInfo)) {
                            h265Support = 4;
                        } else if (isHardwareCodec(codecInfo)) {
                            h265Support = 2;
                        } else if (isSoftwareCodec(codecInfo)) {
                            h265Support = 3;
                        } else {
                            h265Support = 1;
                        }
                    } else if (name.toLowerCase().contains(vp9Name)) {
                        if (isHardwareCodec(codecInfo) && isSoftwareCodec(codecInfo)) {
                            vp9Support = 4;
                        } else if (isHardwareCodec(codecInfo)) {
                            vp9Support = 2;
                        } else if (isSoftwareCodec(codecInfo)) {
                            vp9Support = 3;
                        } else {
                            vp9Support = 1;
                        }
                    }
                }
            }

            // 1 有解码器但未标明软硬解，2 硬解，3 仅软解，4 硬解且仅软解同时成立
            Map<String, Integer> res = new HashMap<>();
            res.put("h265", h265Support);
            res.put("vp9", vp9Support);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isSoftwareCodec(MediaCodecInfo info) {
        // isSoftwareOnly exists from API 29; below that this returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info != null && info.isSoftwareOnly();
        }
        return false;

    }

    private static boolean isHardwareCodec(MediaCodecInfo info) {
        // isHardwareAccelerated exists from API 29; below that this returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info != null && info.isHardwareAccelerated();
        }
        return false;
    }
}
