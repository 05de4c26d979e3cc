package app.report;

/**
 * Settings of the report SDK. The host app sets them; until it does, nothing is uploaded.
 */
public final class Config {

    /**
     * Verbose logging of the SDK (AnalyticsSdk.log, DeviceInfo.log).
     */
    public static boolean debug = false;

    /**
     * Whether stored reports are uploaded.
     */
    public static boolean enabled = false;

    /**
     * The app key that the reports are uploaded for; without one nothing is loaded for upload.
     */
    public static String key;

    /**
     * Address the report batches are posted to.
     */
    public static String url;
}
