// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android, not served here): an
// attribution service this build never reaches, so no attribution is ever known.
package com.adjust.sdk;

public class Adjust {
    /** The attribution the service sent back; none has arrived here, so null. */
    public static AdjustAttribution getAttribution() {
        return null;
    }
}
