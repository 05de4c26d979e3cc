package cn.cc.hi.live.pay.billing;

/**
 * Texts for Google Play billing response codes, and the callback that receives product queries.
 */
public class BillingMessages {

    public interface PayCallback {
        void onResult(BillingResult result, SkuCache cache);
    }

    /**
     * Returns null for a code that has no text.
     */
    public static String getMessage(int code) {
        switch (code) {
            case -3:
                return "Service timeout";
            case -2:
                return "Feature not supported";
            case -1:
                return "Service disconnected";
            case 0:
                return "OK";
            case 1:
                return "User canceled";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
            default:
                return null;
        }
    }
}
