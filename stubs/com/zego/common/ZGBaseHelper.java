// Stand-in for ZGBaseHelper of the Zego example "common" module (not in any registry): sets up
// the SDK context and the user that the engine works for.
package com.zego.common;

import android.app.Application;
import android.content.Context;

import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZGBaseHelper {

    private static ZGBaseHelper instance;

    public static synchronized ZGBaseHelper sharedInstance() {
        if (instance == null) {
            instance = new ZGBaseHelper();
        }
        return instance;
    }

    /**
     * Sets the SDK up for the given user. The stand-in writes no SDK log, so the log folder and
     * size are not used.
     */
    public boolean setSDKContextEx(String userId, String userName, Context context, String logFolder, long logFileSize, Application application) {
        return ZegoLiveRoom.setUser(userId, userName);
    }
}
