package cn.cc.push.delivery;

/**
 * Whether the app is in the background, as the activity lifecycle last reported it. The app counts
 * as in the background until its first activity starts.
 */
public final class PushAppState {
    public static volatile boolean background = true;

    private PushAppState() {
    }
}
