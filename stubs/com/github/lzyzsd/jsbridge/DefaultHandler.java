// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.DefaultHandler): answers calls without a
// registered handler with a fixed reply.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack("DefaultHandler response data");
    }
}
