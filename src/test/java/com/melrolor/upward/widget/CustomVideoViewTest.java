/*
 * Tests CustomVideoView's play button against three gates checked in order. Locked content shows a
 * toast, a missing token asks the listener for login, and the network state chooses between an
 * error message, a mobile-data prompt and playback. The video address goes through the server's
 * own encryptUrl, and VideoPlayerManager must end up with the plain URL, so the card decodes it.
 * After playback starts, the change button moves the card's content into the activity's content
 * frame in landscape, then back into the card in portrait, and the listener hears each switch.
 */
package com.melrolor.upward.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.managers.VideoPlayerManager;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The explanation video card: cover, the lock / login / network gates in that order, play, full screen and back. */
@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Sets or clears the active network on the shadow connectivity manager; when connected is
     * false the active network is null and type is ignored.
     */
    private static void network(Activity host, int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Clicks, then lets ButterKnife's debouncing listener take the next click. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gatesThenPlaysAndGoesFullScreenAndBack() throws Exception {
        // encryptUrl is private, so it is reached by reflection; invoke passes null as the target,
        // so the method is static.
        Method encrypt = Class.forName("server.VideoApi").getDeclaredMethod("encryptUrl", String.class);
        encrypt.setAccessible(true);
        String url = TestServer.SERVER.baseUrl() + "media/explain.mp4";
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("articleContent", (String) encrypt.invoke(null, url));
        json.addProperty("extendInfo", TestServer.SERVER.baseUrl() + "media/cover.png");
        json.addProperty("playerLocked", true);
        ExplainDetailBean explain = new Gson().fromJson(json, ExplainDetailBean.class);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomVideoView card = new CustomVideoView(host);
        host.setContentView(card);
        List<String> heard = new ArrayList<>();
        card.setOnScreenModeChangeListener(new CustomVideoView.ScreenModeChangeListener() {
            public void onScreenModeChanged(View view, int mode) {
                heard.add("mode " + mode);
            }

            public void onLoginRequired(View view) {
                heard.add("login");
            }
        });
        card.setData(explain);
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_cover).getVisibility());
        View play = card.findViewById(R.id.iv_big_video_play);

        // With no token and playerLocked still true, the click stops at the lock gate: a toast,
        // and no login request heard.
        SpUtils.put("token", null);
        click(play);
        assertEquals("未购买该课程", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // Unlocking moves the next click on to the login gate.
        explain.setPlayerLocked(false);
        click(play);
        assertEquals(Arrays.asList("login"), heard);

        SpUtils.put("token", TestServer.logIn("13800000311"));
        // With a token and no active network, the card shows its load-failure message instead of
        // playing.
        network(host, ConnectivityManager.TYPE_WIFI, false);
        click(play);
        assertEquals("加载失败，请检查网络", ((TextView) card.findViewById(R.id.tv_message)).getText().toString());
        network(host, ConnectivityManager.TYPE_MOBILE, true);
        click(play);
        // Mobile data asks for confirmation; only WiFi goes straight on to play.
        assertEquals("确定使用流量播放视频？", ((TextView) card.findViewById(R.id.tv_message)).getText().toString());
        network(host, ConnectivityManager.TYPE_WIFI, true);
        click(play);
        // The second idle lets the work the click posted hand the decoded source to
        // VideoPlayerManager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, VideoPlayerManager.INSTANCE.getSource());
        assertEquals(View.VISIBLE, card.findViewById(R.id.lav_loading).getVisibility());

        // The card's first child is the content that moves between the card and the activity's
        // content frame.
        View content = card.getChildAt(0);
        click(content.findViewById(R.id.iv_change));
        assertSame(host.findViewById(android.R.id.content), content.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        click(content.findViewById(R.id.iv_change));
        assertSame(card, content.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // Login, then mode 9 on entering full screen and mode 8 on leaving it.
        assertEquals(Arrays.asList("login", "mode 9", "mode 8"), heard);
    }
}
