/*
 * Checks the live card screen against the test server with one logged-in user. A card for a live
 * in progress hands off to the live player once tapped, and the player must start and still be
 * playing five looper seconds later; a card for a live that is waiting flips its label, with a
 * toast, between booked and not booked on each tap.
 */
package com.melrolor.upward.module.courseLivePlay;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.LiveBean;
import com.melrolor.upward.module.booking.BookingActivity;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live card: entering signs the room and plays its stream; a live not started is booked and unbooked. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    static {
        // Fails class initialization if the shared test server was not started.
        assertNotNull(TestServer.SERVER);
    }

    @Before
    public void logIn() throws Exception {
        // Both tests log in as the same user; the session keys are what the screens read.
        String token = TestServer.logIn("13800000181");
        SpUtils.put("token", token);
        SpUtils.put("userId", TestServer.SERVER.store().userByToken(token).userId);
    }

    /**
     * Builds the card screen with the live passed as its "data" extra and runs it through setup.
     */
    private static BookingActivity card(LiveBean live) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("data", live);
        return Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
    }

    @Test
    public void enteringALiveSignsTheRoomAndPlaysItsStream() {
        // A live in the "processing" state; tapping enter is expected to finish the card and start
        // the player.
        BookingActivity card = card(new LiveBean("7001", "直播 口语答疑", "", 0L, "processing", 0, 128));
        card.findViewById(R.id.cl_enter).performClick();
        // The next started activity is read only after the card finishes, so the hand-off has
        // happened by then.
        TestServer.idleUntil(card::isFinishing);
        Intent started = shadowOf(card).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), started.getComponent().getClassName());

        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class, started).setup().get();
        SuperPlayerView player = live.findViewById(R.id.spv_live);
        TestServer.idleUntil(player::isPlayingNow);
        // Five more looper seconds check that playback keeps going, not only that it began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlayingNow());
        assertEquals("直播 口语答疑", ((TextView) live.findViewById(R.id.tv_live_title)).getText().toString());
    }

    @Test
    public void bookingToggles() {
        // A "waiting" live shows the booking label; each tap calls the server and flips the label,
        // with a toast for each result.
        BookingActivity card = card(new LiveBean("7002", "直播 下周预告", "", 0L, "waiting", 0, 56));
        TextView enter = card.findViewById(R.id.tv_enter);
        assertEquals("预约", enter.getText().toString());
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已预约", enter.getText().toString());
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约", enter.getText().toString());
    }
}
