/*
 * Defines a live connection that callers start, stop and send JSON through. It reports lifecycle
 * changes to a StateListener and incoming payloads to a MessageListener, which is kept in the
 * field named errorListener.
 */
package cn.cc.hi.live.net;

import com.alibaba.fastjson.JSONObject;

public abstract class LiveConnection {

  protected StateListener stateListener;
  protected MessageListener errorListener;

  public void setStateListener(StateListener listener) {
    this.stateListener = listener;
  }

  public void setErrorListener(MessageListener listener) { this.errorListener = listener; }

  public abstract void stop();

  public abstract void start();

  public abstract void send(JSONObject json);

  public abstract boolean isConnected();

  public interface MessageListener {
    void onData(JSONObject data);
  }

  public interface StateListener {
    void onReady();

    void onClosing();

    void onFailure(int code, String error);

    void onClosed();
  }
}
