/*
 * Implements QbSdk.PreInitCallback with empty bodies, so both initialization notifications are
 * ignored.
 */
package com.melrolor.upward.module.webView;

import com.tencent.smtt.sdk.QbSdk;

class WebViewPreInitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean b) {

    }
}
