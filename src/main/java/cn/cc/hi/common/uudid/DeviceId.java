/*
 * Produces and caches two strings. The did is loaded from DidStore or newly made, trying a UUID,
 * then a time-based Base64 token, then IdGenerator's random id. The device id is loaded from
 * DidStore, or else taken from the Android ID, or else set to a did. Each is computed at most once
 * per process by the getters under a lock on DeviceId.class and written back to DidStore. saveDid
 * clears the store and passes a caller-supplied id to DidStore and AppController.
 */
package cn.cc.hi.common.uudid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import cn.cc.hi.app.AppController;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceId {
    private static String cachedDid = null;
    private static String cachedAndroidId = null;
    private static String cachedDeviceId = null;

    public static String defaultMac = "02:00:00:00:00:00";

    public static String getDid(Context context) {
        if (cachedDid == null) {
            synchronized (DeviceId.class) {
                if (cachedDid == null) {
                    cachedDid = createDid(context);
                }
            }
        }
        return cachedDid;
    }



    public static String getDeviceId(Context context){
        if (cachedDeviceId == null) {
            synchronized (DeviceId.class) {
                if (cachedDeviceId == null) {
                    cachedDeviceId = resolveDeviceId(context);
                }
            }
        }
        return cachedDeviceId;
    }

    private static String createDid(Context context) {
        // A stored did wins, so the generators run only when the store is empty.
        String did = DidStore.load(context);
        if (TextUtils.isEmpty(did)) {
            did = IdGenerator.createUuid();
            if (TextUtils.isEmpty(did)) {
                try {
                    // Reached only when the UUID string is empty, and any exception from the HMAC
                    // step falls back to the random id.
                    did = buildDidFromTime(context);
                } catch (Exception e) {
                    did = IdGenerator.createRandomId();
                }
            }
        }

        // Saved even when it was just loaded, so the store is rewritten on the first call in each
        // process.
        DidStore.save(context, did);

        return did;
    }

    private static String resolveDeviceId(Context context){
        String deviceId = DidStore.loadDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId(context);
        }
        if(TextUtils.isEmpty(deviceId)){
            // createDid also saves the new value as the did, so in this fallback the stored device
            // id and did are the same string.
            deviceId = createDid(context);
        }
        DidStore.saveDeviceId(context,deviceId);
        return deviceId;
    }

    /**
     * Builds 18 bytes: a 4-byte timestamp in seconds, 4 random bytes, the fixed bytes 0x03 and
     * 0x00, the hash of a random id, and the hash of an HMAC over the first 14 bytes.
     */
    private static String buildDidFromTime(Context context) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //前4个字节  表示的是时间戳。
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        //接下来的4个字节 为随机值
        int random = new Random().nextInt();

        stream.write(ByteUtils.intToBytes(timestamp), 0, 4);
        stream.write(ByteUtils.intToBytes(random), 0, 4);

        // These two constant bytes sit at offsets 8 and 9.
        stream.write(0x03);

        stream.write(0x00);

        //接下来的4byte 是随机 ID 的Hashcode
        stream.write(ByteUtils.intToBytes(ByteUtils.javaStringHash(IdGenerator.createRandomId())), 0, 4);

        //接下来的4byte 是前面内容 HmacSHA1 签名的Hashcode
        stream.write(ByteUtils.intToBytes(ByteUtils.javaStringHash(hmacSha1(stream.toByteArray()))));

        // 18 bytes is a multiple of 3, so the result is exactly 24 Base64 characters with no
        // padding.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * SHA-1 MACs are 20 bytes, so this returns a 28-character Base64 string, whose string hash
     * buildDidFromTime embeds.
     */
    private static String hmacSha1(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), mac.getAlgorithm()));
        byte[] result = mac.doFinal(data);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }



    public static String getAndroidId(Context context) {
        try {
            // Only a non-empty value is kept, so a null or empty lookup is retried on the next
            // call.
            if (TextUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return cachedAndroidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is printed and then reported to the caller as
        // null.
        return null;
    }

    /**
     * The in-memory cachedDid and cachedDeviceId are not touched here.
     */
    public static void saveDid(Context context, String did){
        DidStore.clear(context);
        DidStore.saveDeviceId(context, did);
        AppController.instance().updateCurrentDid(did);
    }
}
