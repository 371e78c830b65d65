package com.melrolor.upward.utils.jsBridge;

/**
 * A native handler a page calls by name through the JS bridge (WebViewJavascriptBridge.callHandler): it gets the
 * page's data and answers through the callback, which runs the page's response callback.
 */
public interface BridgeHandler {
    void handle(String data, CallbackFunction function);
}
