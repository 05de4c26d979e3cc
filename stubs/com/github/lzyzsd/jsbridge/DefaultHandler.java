// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge), not served by any registry:
// the handler for messages that name no registered handler. It takes them and answers nothing.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
