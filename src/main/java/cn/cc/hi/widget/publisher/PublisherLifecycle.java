package cn.cc.hi.widget.publisher;

/**
 * A comment bar that follows its screen's lifecycle and switches between input panel states.
 */
public interface PublisherLifecycle {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onPanelStateChanged(int state);

    boolean isInputShown();
}
