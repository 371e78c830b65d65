package com.melrolor.upward.utils.jsBridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts the page side of the JS bridge (the asset WebViewJavascriptBridge.js) into the loaded page. The script
 * defines window.WebViewJavascriptBridge once and leaves an existing one alone, so injecting it again (each
 * progress step past half, and when the page has finished) is harmless.
 */
public class BridgeJsInjector {
    private static final Map<String, String> scripts = new HashMap<>();

    public static void injectJs(WebView webView, String assetName) {
        if (webView == null) return;
        String js = read(webView.getContext(), assetName);
        if (js != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /** The asset's text, read once and kept; null when the asset can't be read. */
    private static synchronized String read(Context context, String assetName) {
        String script = scripts.get(assetName);
        if (script != null) return script;
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            script = new String(out.toByteArray(), StandardCharsets.UTF_8);
            scripts.put(assetName, script);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return script;
    }
}
