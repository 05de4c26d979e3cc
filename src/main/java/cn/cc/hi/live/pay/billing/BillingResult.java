/*
 * Holds a billing response code and a message that is never null or empty once the constructor
 * returns; toString prints the code, the message and errorId.
 */
package cn.cc.hi.live.pay.billing;

import android.text.TextUtils;

public class BillingResult {
    int responseCode;
    String message;
    int errorId;
    private String extraInfo;

    public BillingResult(int responseCode, String message) {
        super();
        this.responseCode = responseCode;
        // Null or whitespace-only input takes the per-code text from BillingMessages. If that text
        // is also empty, the message becomes the literal "null".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingMessages.getMessage(responseCode);
        } else {
            this.message = message;
        }
        if (TextUtils.isEmpty(this.message)) {
            this.message = "null";
        }
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "IabResult{" +
                "mResponse=" + responseCode +
                ", mMessage='" + message + '\'' +
                ", errid=" + errorId +
                '}';
    }
}
