/*
 * Pulls uid and code out of the developerPayload JSON of a Google Play Purchase. The constructor
 * reads the payload, reset clears every field, and parseJson fills uid and code when the payload
 * parses. toString builds a JSON string from uid and code only when no payload object was parsed,
 * and caches that string.
 */
package cn.cc.hi.live.pay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录
 */
public class PurchaseRecord {
    public String uid;
    public String code;

    /**
     * Holds the string toString built; reset clears it.
     */
    private String cachedJson;

    private JSONObject json;

    /**
     * 给定 purchase，初始化购买记录
     */
    public PurchaseRecord(Purchase purchase) {
        String devPayload = null;

        if(purchase != null) {
            String original = purchase.getOriginalJson();

            try {
                JSONObject jsonObject = new JSONObject(original);
                devPayload = jsonObject.optString("developerPayload");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Clears fields before parsing, so a null purchase or an unreadable payload leaves uid and
        // code null.
        reset();
        parseJson(devPayload);
    }

    public void reset() {
        uid = null;
        code = null;
        json = null;
        cachedJson = null;
    }

    /**
     * 将字符串转化成购买记录
     */
    private void parseJson(String jsonStr) {
        // A null or empty payload leaves every field as reset set it.
        if(TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // reset already set json to null, so a failed parse leaves it null and uid and code stay
        // unset.
        if(json == null) {
            return;
        }

        // optString gives an empty string for a missing key, so uid and code are non-null once a
        // payload object has parsed.
        uid = json.optString("uid");
        code = json.optString("code");
    }

    @Override
    public String toString() {
        // Reuses the string from an earlier call; after reset only toString sets cachedJson.
        if(!TextUtils.isEmpty(cachedJson)) {
            return cachedJson;
        }
        // Builds the object only when parsing left json null.
        if(json == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Appending an empty string turns a null uid or code into the text null instead of
                // dropping the key, so two null fields give both keys with the string value null.
                jsonObject.put("uid", uid + "");
                jsonObject.put("code", code + "");
                json = jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if(json != null) {
                cachedJson = json.toString();
            }
        }
        return cachedJson;
    }
}
