package com.zy.sdk;

import android.app.Application;

import app.report.AnalyticsSdk;

/**
 * Starts the bundled SDKs at application start: the report SDK (app.report), which keeps queued
 * reports in its database and uploads them while enabled (see app.report.Config).
 */
public class SdkHelper {

    public static void init(Application application) {
        AnalyticsSdk.init(application);
    }
}
