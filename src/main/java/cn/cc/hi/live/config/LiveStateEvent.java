/*
 * Carries the new live on/off flag, posted on EventBus by setLiveState.
 */
package cn.cc.hi.live.config;

public class LiveStateEvent {
    public boolean enabled;

    public LiveStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
