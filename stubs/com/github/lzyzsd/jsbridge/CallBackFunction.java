// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge), not served by any registry:
// the reply path of one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
