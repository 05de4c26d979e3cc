// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge), not served by any registry:
// a native handler that a web page calls by name through the bridge.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
