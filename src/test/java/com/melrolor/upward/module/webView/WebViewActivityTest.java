/*
 * Tests WebViewActivity opened for a result from a SplashActivity, with a page on the test server
 * and request code 7. call() plays the page's side of the JS bridge. It builds the message the
 * bridge expects, with a handler name, data and a callback id, sends it through the bridge's
 * JsInterface and idles the main looper. It then returns the last JavaScript the bridge evaluated,
 * which carries the answer for that callback id. The main test walks handlers in turn: title, key
 * storage, another page, login, payment, share, the coupon event, and finishing with a result. The
 * other tests cover an empty address and the back key.
 */
package com.melrolor.upward.module.webView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SPUtils;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.utils.jsBridge.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page as a screen opens it for a result, its JS bridge answering the page. The X5 WebView runs on the
 * system WebView here, which Robolectric does not render: the page's side of the bridge is played by sending its
 * messages through the bridge's own JS interface and reading what the bridge evaluates back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * The page address used throughout; the bridge answers handlers while this page is loaded.
     */
    private static final String PAGE = TestServer.SERVER.baseUrl() + "v1/app/version";

    private static WebViewActivity open() {
        Activity caller = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebViewActivity.open(caller, PAGE, 7);
        // Reading the intent through getNextStartedActivityForResult confirms the screen was
        // started for a result, which the last steps of the main test rely on when they read the
        // result code.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(WebViewActivity web) {
        BridgeWebView bridge = web.findViewById(R.id.wv_main);
        // The bridge wraps a WebView reached through getView; its shadow records loaded URLs and
        // evaluated JavaScript.
        return shadowOf((android.webkit.WebView) bridge.getView());
    }

    /** The page calls a native handler; answers what the bridge evaluated back in the page. */
    private static String call(WebViewActivity web, String handler, String data) throws Exception {
        BridgeWebView bridge = web.findViewById(R.id.wv_main);
        // The callback id is "cb_" plus the handler name, for example cb_setTitle, so each answer
        // can be matched to its call.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + handler);
        bridge.new JsInterface().send(message.toString());
        // Handlers answer on the main looper, so the evaluated script is present only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        return page(web).getLastEvaluatedJavascript();
    }

    /**
     * Collects String events posted to the default EventBus while it is registered.
     */
    public static class Posted {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    @Test
    public void thePageLoadsAndTheBridgeAnswersItsCalls() throws Exception {
        WebViewActivity web = open();
        assertEquals(PAGE, page(web).getLastLoadedUrl());
        // setTitle answers its callback id with the fixed data "from Android".
        assertTrue(call(web, "setTitle", "{\"title\":\"t\"}").contains("\"responseId\":\"cb_setTitle\",\"responseData\":\"from Android\""));

        // setWebKey stores the value in SPUtils under WebKey, and getWebKey answers with it.
        call(web, "dataHandle", "{\"setWebKey\":\"v1\"}");
        assertEquals("v1", SPUtils.getInstance().getString("WebKey"));
        String got = call(web, "dataHandle", "{\"getWebKey\":\"\"}");
        assertTrue(got, got.contains("getWebKey") && got.contains("v1"));
        // a page elsewhere, reached from the app's page in the same view, reaches no handler
        BridgeWebView bridge = web.findViewById(R.id.wv_main);
        // After a page on another host loads, the same calls store nothing and produce no new
        // answer, so the last evaluated script is still the earlier getWebKey answer; loadPage
        // then returns to the app's page.
        bridge.loadUrl("https://outside.example/page");
        call(web, "dataHandle", "{\"setWebKey\":\"v2\"}");
        assertEquals(got, call(web, "dataHandle", "{\"getWebKey\":\"\"}"));
        assertEquals("v1", SPUtils.getInstance().getString("WebKey"));
        bridge.loadPage(PAGE);

        // openWebPage starts another WebViewActivity, with the given URL as its extraData.
        call(web, "openWebPage", "{\"url\":\"" + PAGE + "?page=2\"}");
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PAGE + "?page=2", opened.getStringExtra("extraData"));

        call(web, "toAppLogin", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // A payment that cannot complete here is answered through window.payOrderNative_Callback,
        // with -1 as its last argument.
        call(web, "payOrderNative", "{\"payType\":\"ZFB\",\"orderInfo\":\"x\"}");
        String paid = page(web).getLastEvaluatedJavascript();
        assertTrue(paid, paid.startsWith("window.payOrderNative_Callback(") && paid.endsWith(", -1)"));
        // without WeChat its pay answers unpaid too, and sharing says WeChat is missing
        paid = call(web, "payOrderNative", "{\"payType\":\"WX\",\"orderInfo\":\"{}\"}");
        assertTrue(paid, paid.startsWith("window.payOrderNative_Callback({\"payType\":\"WX\"") && paid.endsWith(", -1)"));
        // the page's share image shows in the popup and is shared from it
        call(web, "getShareImg", "{\"imgUrl\":\"" + TestServer.SERVER.baseUrl() + "media/img/calendar.png\"}");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView image = share.getContentView().findViewById(R.id.iv_image);
        TestServer.idleUntil(() -> image.getDrawable() != null);
        share.getContentView().findViewById(R.id.tv_share).performClick();
        assertFalse(share.isShowing());
        // toShare still answers success to the page, while the native share is refused with a
        // toast.
        assertTrue(call(web, "toShare", "{\"sharePageUrl\":\"" + PAGE + "\"}").contains("toShare success"));
        assertEquals("没有安装微信,请先安装微信!", ShadowToast.getTextOfLatestToast());
        Posted listener = new Posted();
        // The listener is registered only around couponCashed, so the single event recorded comes
        // from that call.
        EventBus.getDefault().register(listener);
        call(web, "couponCashed", "");
        EventBus.getDefault().unregister(listener);
        assertEquals(java.util.Collections.singletonList("EVENT_LOGIN_SUCCESS"), listener.events);

        // exerciseFinish keeps its data; backToAppCallBack then finishes with result code 3 and
        // returns that data as extraData.
        call(web, "exerciseFinish", "{\"score\":90}");
        call(web, "backToAppCallBack", "");
        assertTrue(web.isFinishing());
        assertEquals(3, shadowOf(web).getResultCode());
        assertEquals("{\"score\":90}", shadowOf(web).getResultIntent().getStringExtra("extraData"));
    }

    @Test
    public void anEmptyAddressIsToldAndLeavesTheScreenFree() {
        Activity caller = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebViewActivity.open(caller, "", 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        assertEquals("网址为空", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the latest dialog must not be left showing over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        WebViewActivity web = open();
        BridgeWebView bridge = web.findViewById(R.id.wv_main);
        bridge.loadPage(PAGE + "?page=2");
        // setCanGoBack fakes history on the shadow: with history, back calls goBack once and the
        // activity stays open; without it, back finishes the activity.
        page(web).setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page(web).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        page(web).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
