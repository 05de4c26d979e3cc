// Stand-in for the Egret Native runtime's org.egret.egretnativeandroid.EgretNativeAndroid (Egret
// Native, not served by any registry). No game engine runs here: the runtime gives an empty root
// FrameLayout and keeps its settings; no game page runs, so the native interfaces set by name wait
// in interfaces for a caller standing in for the page, and what native code sends the page is kept
// in sentToPage.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    /** Settings read by the runtime when the game starts. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public boolean enableGLBatch;
        public String preloadPath;
    }

    public Config config = new Config();

    public final java.util.Map<String, INativePlayer.INativeInterface> interfaces = new java.util.HashMap<>();
    public final java.util.List<String[]> sentToPage = new java.util.ArrayList<>();

    private final Context context;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** The runtime draws with OpenGL ES 2.0: true when the device supports it. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String gameUrl) {
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        if (rootFrameLayout != null) {
            rootFrameLayout.removeAllViews();
        }
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToPage.add(new String[]{name, message});
    }
}
