/*
 * Keeps debug settings in a private SharedPreferences file named "debug_options": which API server
 * host to use, and whether leak detection is on. The setters write one "api_server" string, and
 * the checks read it back and compare it exactly with one host each. An unset value counts as the
 * production host, so a fresh install reports production.
 */
package cn.cc.hi.ui.debug;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cc.base.BaseApplication;

/**
 * Debugging options.
 * <p/>
 * User can set those options.
 * These options persisting in SharePreference.
 */
public class DebugOptions {

    private static DebugOptions instance;

    /**
     * Creates the instance on first call and returns the same object on every later call.
     */
    public static DebugOptions getInstance()
    {
        if (instance == null)
        {
            instance = new DebugOptions();
        }

        return instance;
    }

    public void useProductionServer() {
        // commit writes to disk before returning, so the chosen host persists even if the app
        // restarts at once.
        getPrefs().edit().putString("api_server", "gw.app.example").commit();
    }

    public void useTestServer() {
        getPrefs().edit().putString("api_server", "test-gw.app.example").commit();
    }

    public void useExtendServer() {
        getPrefs().edit().putString("api_server", "extend-gw.app.example").commit();
    }

    public void useDevServer() {
        getPrefs().edit().putString("api_server", "dev-gw.app.example").commit();
    }

    public boolean isUsingDevServer() {
        return isDevServer();
    }

    /**
     * True for either the test or the extend host; production, dev and preview give false.
     */
    public boolean isTestOrExtendServer() {
        return isTestServer() || isExtendServer();
    }

    public boolean isUsingPreviewServer() {
        return isPreviewServer();
    }

    public boolean isDevServer() {
        String apiServer = getPrefs().getString("api_server", "gw.app.example");
        return apiServer != null && apiServer.equals("dev-gw.app.example");
    }

    public boolean isTestServer() {
        String apiServer = getPrefs().getString("api_server", "gw.app.example");
        return apiServer != null && apiServer.equals("test-gw.app.example");
    }

    public boolean isExtendServer() {
        String apiServer = getPrefs().getString("api_server", "gw.app.example");
        return apiServer != null && apiServer.equals("extend-gw.app.example");
    }

    public boolean isPreviewServer() {
        String apiServer = getPrefs().getString("api_server", "gw.app.example");
        return apiServer != null && apiServer.equals("preview-gw.app.example");
    }
    public void setLeakCanaryEnabled(boolean enabled) {
        // apply writes in the background, unlike the server setters, which use commit.
        getPrefs().edit().putBoolean("leak_canary_enabled", enabled).apply();
    }

    public boolean isLeakCanaryEnabled() {
        // Defaults to off when the key was never set.
        return getPrefs().getBoolean("leak_canary_enabled", false);
    }

    private SharedPreferences getPrefs() {
        // Looks up the same preferences file on each call, so every accessor shares one store.
        return BaseApplication.getAppContext().getSharedPreferences("debug_options", Context.MODE_PRIVATE);
    }
}
