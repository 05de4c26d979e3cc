// Stand-in for Google Play Billing Library 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Shows the Play Store purchase screen (the BUY_INTENT extra) and reports its result to the
 * result_receiver extra. There is no Play Store purchase screen behind this stand-in, so it
 * reports billing unavailable (3) and closes: no purchase completes.
 */
public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            receiver.send(3, null);
        }
        finish();
    }
}
