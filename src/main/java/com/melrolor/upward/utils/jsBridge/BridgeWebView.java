package com.melrolor.upward.utils.jsBridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.UserUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view (the X5 WebView) with a JS bridge between the page and native handlers.
 * <p>
 * The page side is WebViewJavascriptBridge.js (injected by BridgeJsInjector): the page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback), which reaches the handler registered here under that
 * name (or the default handler) through the "UpWardBridge" JS interface; the handler's answer runs the page's
 * callback. callHandler here calls a handler the page registered, the other way round. Messages are JSON:
 * {handlerName, data, callbackId} one way and {responseId, responseData} back.
 * <p>
 * loadPage opens a page of the app's own with the user's token in the "token" header; when a page has finished
 * loading the bridge is injected and "event_web_view_load_finish" is posted on EventBus. Only the app's own pages
 * (its server's host and the domains of its web pages) reach the native handlers.
 */
public class BridgeWebView extends WebView {
    static final String JS_INTERFACE = "UpWardBridge";
    private static final String ASSET = "WebViewJavascriptBridge.js";
    private static final String[] APP_DOMAINS = {"school.example", "learning-portal.example", "learning-app.example"};

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallbackFunction> pendingCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private long nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        setUp();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** The handler the page reaches as name. */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) handlers.remove(name);
        else handlers.put(name, handler);
    }

    /** The handler for calls no registered handler has the name of. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Opens the url; the signed-in user's token goes with it in the "token" header. */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) return;
        String token = UserUtils.getToken();
        if (TextUtils.isEmpty(token)) {
            loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", token);
            loadUrl(url, headers);
        }
    }

    /** Calls the handler the page registered as name; its answer goes to callback (may be null). */
    public void callHandler(String name, String data, CallbackFunction callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", name);
            message.put("data", data == null ? "" : data);
            if (callback != null) {
                String callbackId = "native_cb_" + (++nextCallbackId);
                pendingCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
            dispatchToPage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchToPage(JSONObject message) {
        // JSONObject.toString() gives a valid JS object literal.
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + message + ");", null);
    }

    /** One message from the page: a call of a native handler, or the answer to a callHandler. */
    void handleMessageFromPage(String json) {
        if (!isAppPage()) return;
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId");
            if (!TextUtils.isEmpty(responseId)) {
                CallbackFunction callback = pendingCallbacks.remove(responseId);
                if (callback != null) callback.onCallBack(message.optString("responseData"));
                return;
            }
            final String callbackId = message.optString("callbackId");
            String name = message.optString("handlerName");
            BridgeHandler handler = handlers.get(name);
            if (handler == null) handler = defaultHandler;
            if (handler == null) return;
            CallbackFunction answer = data -> {
                if (TextUtils.isEmpty(callbackId)) return;
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? "" : data);
                    dispatchToPage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
            handler.handle(dataOf(message), answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Whether the page now shown is one of the app's own: on its server's host or under one of its domains. */
    private boolean isAppPage() {
        String host = Uri.parse(String.valueOf(getUrl())).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase(Uri.parse(ApiUrls.baseUrl).getHost())) return true;
        for (String domain : APP_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

    /** The call's data as the handlers read it: a string as is, an object or array as its JSON text. */
    private static String dataOf(JSONObject message) {
        Object data = message.opt("data");
        if (data == null || data == JSONObject.NULL) return "";
        return data.toString();
    }

    @Override
    public void destroy() {
        handlers.clear();
        pendingCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /** The page's way in: JavaScript calls arrive on the bridge's thread and are handled on the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(() -> handleMessageFromPage(json));
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;
            if (url.startsWith("http://") || url.startsWith("https://")) return false;
            // tel:, mailto:, other apps' schemes: handed to the app that opens them, if any.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BridgeJsInjector.injectJs(view, ASSET);
            EventBus.getDefault().post("event_web_view_load_finish");
        }
    }
}
