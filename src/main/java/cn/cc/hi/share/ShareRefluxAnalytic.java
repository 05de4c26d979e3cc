package cn.cc.hi.share;

import android.text.TextUtils;

import cn.cc.hi.api.share.ShareService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.instance.AppPrefs;

import com.android.installreferrer.api.ReferrerDetails;
import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Reports, once per install, that the app was activated, with the install referrer that carries
 * the share link a user came back through. It waits until the referrer is known, and retries on
 * a later start until the server has accepted the report.
 */
public class ShareRefluxAnalytic {

    private static final String PREF_REPORTED = "share_reflux_reported";

    private static final ShareRefluxAnalytic INSTANCE = new ShareRefluxAnalytic();

    private boolean requesting = false;

    public static ShareRefluxAnalytic getInstance() {
        return INSTANCE;
    }

    public synchronized void report() {
        if (requesting || AppPrefs.getCommonPrefs().getBoolean(PREF_REPORTED, false)) {
            return;
        }
        ReferrerDetails details = AppController.instance().installReferrer();
        if (details == null || TextUtils.isEmpty(details.getInstallReferrer())) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("install_referrer", details.getInstallReferrer());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        requesting = true;
        ApiClient.getService(ShareService.class).shareActivate(body)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    AppPrefs.getCommonPrefs().edit().putBoolean(PREF_REPORTED, true).apply();
                    finish();
                }, error -> {
                    error.printStackTrace();
                    finish();
                });
    }

    private synchronized void finish() {
        requesting = false;
    }
}
