/*
 * Implements LiveConnection over an OkHttp WebSocket that exchanges JSON packets as binary frames.
 * start() builds a query URL from the common API params, opens the socket with a fresh WsListener
 * and marks the connection as opening. The listener sends a handshake on open, and a type 2 reply
 * marks the connection ready and calls onReady. Any packet flagged ack 1 is acknowledged, and data
 * packets are passed once per id to the message listener. A failure sets state -1 and posts a
 * restart one second later on the main thread. An unexpected close sets -1 and waits for a nonzero
 * IntHolder event from EventBus to restart.
 */
package cn.cc.hi.live.net;

import android.text.TextUtils;

import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.IntHolder;
import cn.cc.hi.live.util.MainThreadUtils;

import com.alibaba.fastjson.JSONObject;
import com.zy.network.DnsSslSocketFactory;
import com.zy.network.custom.CustomDns;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveWebSocket extends LiveConnection {
  private String baseUrl;
  private WsListener listener;
  /**
   * Holds the OkHttpClient built by the latest start(), not a socket; the open WebSocket is kept
   * in listener.socket.
   */
  public OkHttpClient webSocket;

  /**
   * When set before start(), replaces the app device id in the did header.
   */
  public String deviceId = null;

  /**
   * 2 means ready (isConnected), 1 opening, 3 stopped (also the initial value), and -1 failed or
   * closed and open to reconnect; start() does nothing in 1, 2 or -100.
   */
  private int state = 3;
  private Random random = new Random();


  /**
   * Lets start() register with EventBus only once and stop() unregister only once.
   */
  private boolean subscribed = false;

  @Subscribe(
      threadMode = ThreadMode.MAIN)
  public void onEvent(IntHolder holder) {
    // Events with value 0 are ignored, and only state -1 triggers a restart, so events while
    // opening, ready or stopped do nothing.
    if (holder.value == 0) return;
    if (state == -1) {
      scheduleReconnect();
    }
  }

  // 1 秒后重新调用 start()
  public void scheduleReconnect() {
    // start() returns early if a connection is by then opening or ready, so overlapping restarts
    // do not open a second socket.
    MainThreadUtils.postDelayed(1000L, new Runnable() {
      @Override
      public void run() {
        start();
      }
    });

  }

  public LiveWebSocket(String url) {
    baseUrl = url;
  }


  @Override
  public boolean isConnected() {
    return state == 2;
  }

  @Override
  public void start() {
    if (state == 2 || state == 1 || state == -100) {
      return;
    }
    if(!subscribed) {
      EventBus.getDefault().register(this);
      subscribed = true;
    }

    // The fixed key list below is copied from the common params into the query string in order. A
    // key missing from the params yields the text null, because optString returns the null default
    // and StringBuilder appends a null String as null; e.g. baseUrl?h_av=a&h_pipi=null&...
    org.json.JSONObject obj = new org.json.JSONObject();
    ApiHelper.addCommonParams(obj);
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(baseUrl);
    stringBuilder.append('?');
    final String[] keys = new String[]{
        "h_av",
        "h_pipi",
        "h_dt",
        "h_os",
        "h_app",
        "h_model",
        "youth_mode",
        "h_did",
        "h_nt",
        "h_m",
        "h_ch",
        "h_ts",
        "token"
    };
    // Puts '&' before every key except the first.
    boolean first = true;
    for (String key : keys) {
      String value = obj.optString(key, null);
      if (!first) {
        stringBuilder.append('&');
      } else {
        first = false;
      }
      stringBuilder.append(key);
      stringBuilder.append('=');
      stringBuilder.append(value);
    }
    Request.Builder requestBuilder = new Request.Builder()
        .url(stringBuilder.toString());

    requestBuilder.addHeader("ZYP", "mid=" + Account.INSTANCE.getUserId());

    if (deviceId != null) {
      requestBuilder.addHeader("did", deviceId);
    } else {
      requestBuilder.addHeader("did", AppController.instance().deviceID());
    }

    requestBuilder.addHeader("Dev-Type", "android");
    requestBuilder.addHeader("App-Ver", "1.3.3.2");

    // Closing the previous listener marks it closed, so late callbacks from the old socket stop at
    // its own closed checks and at the owner test in handleFailure.
    if (listener != null) {
      listener.close();
    }
    listener = new WsListener();
    try {
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

      // The SSL factory reads its host map from the DnsConfigManager cache through this provider.
      DnsSslSocketFactory dns = new DnsSslSocketFactory(new DnsSslSocketFactory.HostMapProvider() {
        @Override
        public Map<String, String> getHostMap() {
          return cn.cc.hi.common.network.DnsConfigManager.getInstance().getCache();
        }
      });
      clientBuilder.dns(new CustomDns());
      // If the SSL setup throws a security error, the default SSL factory stays in place and the
      // connection still proceeds.
      try {
        clientBuilder.sslSocketFactory(dns, DnsSslSocketFactory.trustManager());
      } catch (GeneralSecurityException e) {
        e.printStackTrace();
      }

      // The client pings every 50 seconds; newWebSocket connects asynchronously and reports to
      // listener.
      webSocket = clientBuilder
          .pingInterval(50L, TimeUnit.SECONDS).build();
      webSocket.newWebSocket(requestBuilder.build(), listener);
    } catch (Throwable t) {
      // Any error while building the client or request is retried after one second, with state
      // left unchanged.
      scheduleReconnect();
      return;
    }
    // State 1 is set only after the request is queued; the type 2 handshake reply moves it to 2.
    state = 1;
  }

  @Override
  public void stop() {
    // State 3 makes handleFailure ignore late failures; closing the listener sends close code
    // 1000.
    state = 3;
    if (listener != null) {
      listener.close();
      listener = null;
    }
    if(subscribed) {
      subscribed = false;
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void send(JSONObject json) {
    // Packets are dropped until onOpen stores the socket, and again after stop() or a restart
    // clears it.
    if (listener == null || listener.socket == null) return;

    listener.sendPacket(listener.socket,
            buildPacket(json, 3));
  }

  public String genId() {
    String id = Long.toString(
        Math.abs(random.nextLong() + System.currentTimeMillis()),
        32);
    return id;
  }

  public JSONObject createHeader() {
    JSONObject data = new JSONObject();
    data.put("content_encoding", "application/json");
    return data;
  }

  /**
   * Wraps data in an envelope with a fresh id, type t and payload d. Type 1, used for handshakes,
   * asks for an ack, and type 3, used by send(), adds the fixed cid.
   */
  public JSONObject buildPacket(JSONObject data, int type) {
    JSONObject obj = new JSONObject();
    obj.put("id", genId());
    obj.put("t", type);
    if (type == 1) obj.put("ack", 1);
    if (type == 3)
      obj.put("cid", "omg-live");
    obj.put("d", data);
    return obj;
  }

  /**
   * Ignores failures after stop() and failures from a listener that start() has replaced, then
   * sets -1, reports to stateListener and schedules a restart. The code is 200 with the body text
   * only when the server answered 200 instead of upgrading; otherwise it is code 0 with an empty
   * message.
   */
  private void handleFailure(WsListener owner, Throwable t,
                             Response response) {
    if (state == 3 || state == -100) return;
    if (owner != listener) return;
    state = -1;
    int code = 0;
    String errorMsg = "";
    if (response != null && response.code() == 200) {
      code = 200;
      try {
        errorMsg = response.body().string();
      } catch (Throwable tt) {
        tt.printStackTrace();
      }
    }
    if (t != null) t.printStackTrace();

    if(errorMsg == null) errorMsg = "";
    if (stateListener != null) {
      stateListener.onFailure(code, errorMsg);
    }
    scheduleReconnect();
  }

  /**
   * Ids of recently delivered data packets, shared by every listener this object creates; cleared
   * at 100 entries and on each close.
   */
  private Set<String> receivedIds = new HashSet<>();

  /**
   * Callbacks for one connection attempt. Each start() creates a new instance, so sessionId and
   * gzip begin as null and false for each attempt.
   */
  private class WsListener extends WebSocketListener {
    private WebSocket socket;
    String sessionId;
    boolean connected = false;
    boolean gzip = false;
    /**
     * Set by close(); once true, onOpen and incoming frames close the socket, and onFailure is
     * ignored.
     */
    boolean closed = false;

    public void close() {
      if (socket != null) {
        socket.close(1000, "");
        socket = null;
      }
      closed = true;
    }

    void sendPacket(final WebSocket s,
                    final JSONObject packet) {
      sendJson(s, packet, gzip);
    }

    void sendJson(WebSocket webSocket, JSONObject json,
                  boolean gzip) {
      // Packets go out as binary frames holding the JSON text in the platform default charset.
      byte[] data = json.toJSONString().getBytes();
      webSocket.send(ByteString.of(data));
    }

    void sendDefaultHandshake(WebSocket webSocket) {
      sendJson(webSocket, buildPacket(createHeader(), 1), false);
    }

    public JSONObject buildHandshake(String sessionId) {
      JSONObject data = new JSONObject();
      data.put("content_encoding", "application/json");
      data.put("sessionid", sessionId);
      return data;
    }

    public void sendHandshake(WebSocket webSocket, String sessionId) {
      sendJson(webSocket, buildPacket(buildHandshake(sessionId), 1), false);
    }

    @Override
    public void onOpen(final WebSocket webSocket,
                       final Response response) {
      // Storing the socket first lets close() shut a socket that opened after its listener was
      // already closed.
      this.socket = webSocket;
      if (closed) {
        close();
        return;
      }
      // Without a session id a plain header is sent; otherwise the stored id is added as
      // sessionid.
      if (TextUtils.isEmpty(sessionId)) {
        sendDefaultHandshake(webSocket);
        return;
      }
      sendHandshake(webSocket, sessionId);
    }

    public void sendAck(WebSocket webSocket, String id) {
      JSONObject ack = new JSONObject();
      ack.put("id", id);
      ack.put("t", 101);
      sendPacket(webSocket, ack);
    }

    private void handleText(WebSocket webSocket, String text) {
      if (closed) {
        close();
        return;
      }
      try {
        if (TextUtils.isEmpty(text)) return;
        final JSONObject p = JSONObject.parseObject(
                text);
        String id = p.getString("id");
        // The ack is sent before any dispatch and for every packet type, including types the
        // switch ignores; it reuses the incoming id with type 101 and no payload.
        boolean needAck = p.containsKey("ack") &&
                p.getIntValue("ack") == 1;

        if (needAck) {
          sendAck(webSocket, id);
        }
        int packetType = p.getIntValue("t");

        switch (packetType) {
          // The server's handshake reply marks the connection ready, turns gzip on only for
          // accept_encoding gzip, and records session_id.
          case 2:
            connected = true;
            state = 2;
            final JSONObject handshake = p
                    .getJSONObject("d");

            gzip = false;
            if (handshake != null) {
              String contentEncoding = handshake.getString("accept_encoding");
              if (contentEncoding != null
                      && contentEncoding.equalsIgnoreCase("gzip")) {
                gzip = true;
              }
              sessionId = handshake.getString("session_id");
            }
            if (stateListener != null) {
              stateListener.onReady();
            }
            break;
          case 3:
          case 4:
          // Payloads reach errorListener once per id; a repeated id is still acknowledged above
          // but not delivered again.
          case 102: {
            final JSONObject d = p.getJSONObject("d");
            if (errorListener != null) {
              if (!receivedIds.contains(id)) {
                errorListener.onData(d);
              }
              // With 100 ids stored, the next packet clears the set and leaves only its own id, so
              // older ids are no longer filtered.
              if (receivedIds.size() >= 100) receivedIds.clear();
              receivedIds.add(id);
            }
          }
          break;

        }
      } catch (Exception e) {
        // Malformed JSON or a type mismatch is logged and the frame dropped, with state unchanged.
        e.printStackTrace();
      }
    }

    /**
     * Text frames are not handled; only binary frames reach handleText.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {

    }

    @Override
    public void onMessage(final WebSocket webSocket,
                          final ByteString msg) {
        // Binary frames are decoded as UTF-8 before parsing.
        handleText(webSocket, msg.string(Charset.forName("UTF-8")));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      if (stateListener != null) {
        stateListener.onClosing();
      }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
      connected = false;
      // Only a ready or still-connecting connection moves to -1, the state in which IntHolder
      // events reconnect.
      if(state == 2 || (state == 1 && !closed)) {
        state = -1;
      }
      if (stateListener != null) {
        stateListener.onClosed();
      }
      // After a close, ids seen before the next connection are no longer filtered.
      receivedIds.clear();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t,
                          Response response) {
      connected = false;

      // A closed listener's failure follows its own close() and must not mark the newer connection
      // as failed.
      if (closed) return;
      handleFailure(this, t, response);
    }

  }


}
