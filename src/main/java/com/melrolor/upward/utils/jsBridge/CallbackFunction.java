package com.melrolor.upward.utils.jsBridge;

/**
 * The answer to one bridge call: native -> page for a page's call, page -> native for a call made by callHandler.
 */
public interface CallbackFunction {
    void onCallBack(String data);
}
