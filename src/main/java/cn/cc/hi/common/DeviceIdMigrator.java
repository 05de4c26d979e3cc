/*
 * Runs at splash to make the Android id the stored device id, then re-saves the push token. The
 * Android id is saved when it differs from the stored id, ignoring case. A JSON object of the ids
 * is then built, the callback fires, and the token is reset and saved again.
 */
package cn.cc.hi.common;

import cn.cc.hi.common.uudid.DeviceId;
import cn.cc.hi.feature.splash.SplashActivity;
import cn.cc.hi.push.PushActions;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdMigrator {
    public static void reportDeviceIds(SplashActivity activity, ResultCallback callback){
        String oldDid = DeviceId.getDeviceId(activity);
        String androidId = DeviceId.getAndroidId(activity);
        // oldDid must not be null, because equalsIgnoreCase is called on it.
        if(!oldDid.equalsIgnoreCase(androidId)){
            DeviceId.saveDid(activity, androidId);
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_did", oldDid);
            jsonObject.put("new_did", androidId);
            jsonObject.put("android_id", DeviceId.getAndroidId(activity));
            jsonObject.put("imei", androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult();

        // The token is read before resetToken runs, so the same value can be saved back
        // afterwards.
        String token = PushActions.getToken();
        PushActions.resetToken();
        PushActions.saveToken(token);
    }

    public interface ResultCallback{

    void onResult();
    }
}
