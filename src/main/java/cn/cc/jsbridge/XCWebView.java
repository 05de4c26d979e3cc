/*
 * Native half of a message bridge between Java and the page script. callHandler turns a call into
 * a JSON message that waits in startupMessages until onBridgeLoaded; after that it goes straight
 * to the page through evaluateJavascript on the main thread. Incoming messages arrive when the
 * client hands the fetched queue to handlerReturnData. Each one is either a response, matched to a
 * stored callback by responseId, or a call routed to a named or default handler, whose answer is
 * queued back carrying a responseId. responseCallbacks and the startup queue can be reached from
 * several threads and are guarded by this object's lock.
 */
package cn.cc.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView that carries the JS bridge: pages call native handlers by name (registerHandler), native
 * code calls page handlers (callHandler). The page side is the asset zyBridge.js; it queues its
 * messages and signals through the URL yy://__QUEUE_MESSAGE__/, after which the queue is fetched
 * through yy://return/_fetchQueue/&lt;messages&gt; (both caught by {@link BridgeWebViewClient}).
 */
public class XCWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    static final String RETURN_DATA = SCHEME + "return/";
    private static final String FETCH_QUEUE = RETURN_DATA + "_fetchQueue/";
    private static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    /**
     * The %s receives the message JSON as a quoted JS string literal, so the page parses text
     * rather than receiving an object literal.
     */
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Keyed by the callbackId sent out; each entry is removed when its response arrives, so a
     * callback runs at most once, and one that is never answered stays here.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Receives page calls that name no handler.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages sent before the bridge script is in the page; null once they have been flushed. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Advanced under the lock, so two sends on different threads never get the same callback id.
     */
    private long uniqueId = 0;

    public XCWebView(Context context) {
        super(context);
    }

    public XCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so it cannot replace an existing registration; a repeated
        // name replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page handler handlerName with data; the page's answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        // Only non-empty fields are put, so a message carries just the keys that apply to it.
        JSONObject message = new JSONObject();
        try {
            if (!TextUtils.isEmpty(data)) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId;
                synchronized (this) {
                    callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, responseCallback);
                }
                message.put("callbackId", callbackId);
            }
            if (!TextUtils.isEmpty(handlerName)) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, the message is dropped and nothing is sent.
            e.printStackTrace();
            return;
        }
        queueMessage(message);
    }

    /**
     * Synchronized so that the null check and the add cannot interleave with onBridgeLoaded
     * swapping the list; a message is either queued before the flush or dispatched after it.
     */
    private synchronized void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(final JSONObject message) {
        final String script = String.format(JS_HANDLE_MESSAGE, JSONObject.quote(message.toString()));
        // WebView requires evaluateJavascript on the UI thread, so calls from other threads are
        // posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Called once the bridge script is in the page: sends what was queued before. */
    synchronized void onBridgeLoaded() {
        // Setting the list to null before dispatching makes later queueMessage calls dispatch
        // directly; a second call finds null and resends nothing.
        List<JSONObject> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    /** The page signalled queued messages: ask it for them. */
    void flushMessageQueue() {
        // The page answers by loading a fetch-queue URL, which the client hands to
        // handlerReturnData.
        evaluateJavascript(JS_FETCH_QUEUE, null);
    }

    /** Handles yy://return/_fetchQueue/&lt;url-encoded JSON array of messages&gt;. */
    void handlerReturnData(String url) {
        // Other return URLs are ignored.
        if (!url.startsWith(FETCH_QUEUE)) {
            return;
        }
        String queue;
        try {
            // A malformed percent escape throws IllegalArgumentException, and the whole batch is
            // then dropped.
            queue = URLDecoder.decode(url.substring(FETCH_QUEUE.length()), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(queue)) {
            return;
        }
        try {
            // A JSONException, e.g. from an element that is not an object, stops the loop;
            // messages before it have already been handled.
            JSONArray list = new JSONArray(queue);
            for (int i = 0; i < list.length(); i++) {
                handleMessage(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMessage(JSONObject m) {
        // A responseId marks the page's answer to an earlier callHandler: its callback is removed
        // and run with responseData, and an unknown id is ignored.
        String responseId = m.optString("responseId", null);
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function;
            synchronized (this) {
                function = responseCallbacks.remove(responseId);
            }
            if (function != null) {
                function.onCallBack(dataOf(m, "responseData"));
            }
            return;
        }
        CallBackFunction responseFunction = null;
        final String callbackId = m.optString("callbackId", null);
        if (!TextUtils.isEmpty(callbackId)) {
            // The handler's answer goes back through queueMessage, so it is dispatched at once if
            // the bridge is loaded, or held with the startup messages otherwise.
            responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    queueMessage(response);
                }
            };
        }
        BridgeHandler handler;
        String handlerName = m.optString("handlerName", null);
        if (!TextUtils.isEmpty(handlerName)) {
            // A name with no registered handler gives null, and the message is then dropped
            // without an answer to the page.
            handler = messageHandlers.get(handlerName);
        } else {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(dataOf(m, "data"), responseFunction);
        }
    }

    /** Data travels as a string: objects and arrays as their JSON text. */
    private static String dataOf(JSONObject m, String key) {
        Object value = m.opt(key);
        // Absent and JSON null both give null; strings come back unchanged, and numbers and
        // booleans as their text.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }
}
