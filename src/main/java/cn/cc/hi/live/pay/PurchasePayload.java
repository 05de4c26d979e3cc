/*
 * Reads the developerPayload string from a Google Play Purchase's original JSON, checks its shape
 * and stores a status code. The constructor extracts the payload; parsePayload clears all fields,
 * parses the payload and takes code from c inside the s object; validate then sets status from a
 * separate top-level c string. Parse errors are printed and swallowed, so a bad payload shows up
 * as a status value rather than an exception.
 */
package cn.cc.hi.live.pay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePayload {
    public String code;
    public String payload;
    public JSONObject json;
    /**
     * Stays -1 for a null purchase, because parsing and validation are skipped then.
     */
    public int status = -1;

    public PurchasePayload(Purchase purchase) {
        String original = null;
        if (purchase != null) {
            String originalJson = purchase.getOriginalJson();
            try {
                JSONObject jsonObject = new JSONObject(originalJson);
                original = jsonObject.optString("developerPayload");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Runs even when the original JSON failed to parse, with original still null, so
            // status is still set.
            parsePayload(original);
        }
    }

    private void reset() {
        payload = null;
        code = null;
        json = null;
        status = -1;
    }

    private void parsePayload(String payload) {
        // Clears every field first, so values from an earlier parse cannot survive a failed one.
        reset();
        this.payload = payload;
        if(!TextUtils.isEmpty(payload)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(payload);
                json = jsonObject;
                JSONObject obj = jsonObject.optJSONObject("s");
                if(obj != null) {
                    code = obj.optString("c");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Runs for every payload; with json still null it returns 0, so status 0 covers both an
        // empty payload and one that is not valid JSON.
        validate();
    }

    @Override
    public String toString() {
        return payload;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @return
     *     0 json 解码失败
     *     -1 错误未知原因
     *     -2 没数据
     *     -3 没有c 字段
     *     -4 字段 c 被json化，但是解码出错
     *     -5 没有v 字段
     */
    private int validate() {
        //json 为null，说明这个数据有问题
        if (json == null) {
            // A null json means parsePayload produced no object, so the later checks are skipped.
            return status = 0;
        }
        status = -1;
        if (TextUtils.isEmpty(payload)) {
            status = -2;
            return status;
        }
        try {
            // Parses the payload again; if this throws, json keeps the object from parsePayload,
            // so the null check below still passes.
            json = new JSONObject(payload);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (json == null) {
            status = 0;
            return status;
        }
        // Reads c from the top level as a string, unlike code, which comes from c inside the s
        // object.
        String cstr = json.optString("c");
        if (TextUtils.isEmpty(cstr)) {
            status = -3;
            return status;
        }
        JSONObject cjson = null;
        try {
            // The c value must itself be a JSON object written as a string; a c string holding
            // {"v":2} gives status 2.
            JSONObject obj = new JSONObject(cstr);
            cjson = obj;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (cjson == null) {
            status = -4;
            return status;
        }
        // Falls back to -5 when v is missing or cannot be read as a number.
        status = cjson.optInt("v", -5);
        return status;
    }
}
