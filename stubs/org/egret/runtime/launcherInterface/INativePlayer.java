// Stand-in for the Egret Native runtime's org.egret.runtime.launcherInterface.INativePlayer (Egret
// Native, not served by any registry): the interface through which a game page calls native code.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** Native code that a game page reaches by a name set with setExternalInterface. */
    interface INativeInterface {
        void callback(String message);
    }
}
