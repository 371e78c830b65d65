/*
 * Logs in and opens the home tab through helpers from the home page tests, finds the card for the
 * upcoming live by its text, and walks up to the ancestor that handles clicks. It follows the
 * started intent into BookingActivity, books and then cancels the live there, checking the toast,
 * the booking count (56, 57, 56) and the button text. Finally it registers itself on the default
 * EventBus around the back press, to capture the String events that leaving posts.
 */
package com.melrolor.upward.module.booking;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainHome.HomePageFragmentTest;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainHome.MainActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking screen, opened from the home tab's card of a live not started yet; booking and cancelling there. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {
    static {
        // Class loading fails if the shared test server is not there.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * String events received by heard() while this test is registered on EventBus.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * Receives every String event on the default bus, but only between register and unregister
     * around the back press.
     */
    @Subscribe
    public void heard(String event) {
        posted.add(event);
    }

    private static String text(BookingActivity booking, int id) {
        return ((TextView) booking.findViewById(id)).getText().toString();
    }

    @Test
    public void itOpensFromTheCardOfALiveNotStartedAndBooksAndCancelsIt() throws Exception {
        TestServer.resetStatics();
        MainActivityTest.logIn();
        MainActivity main = HomePageFragmentTest.home();
        View card = HomePageFragmentTest.card(main, "直播 下周预告");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        assertEquals("直播 下周预告", text(booking, R.id.tv_live_name));
        assertEquals("预约人数: 56", text(booking, R.id.tv_live_num));
        // The button text before booking, kept so the test can tell that booking changes it and
        // cancelling restores it.
        String book = text(booking, R.id.tv_enter);

        booking.findViewById(R.id.cl_enter).performClick();
        // Booking raises the count from 56 to 57 and changes the button text.
        TestServer.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约人数: 57", text(booking, R.id.tv_live_num));
        assertTrue(!book.equals(text(booking, R.id.tv_enter)));

        // The same button cancels: the count returns to 56 and the original text comes back.
        booking.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约人数: 56", text(booking, R.id.tv_live_num));
        assertEquals(book, text(booking, R.id.tv_enter));

        // Registering just around onBackPressed means only events posted by leaving are recorded.
        EventBus.getDefault().register(this);
        booking.onBackPressed();
        EventBus.getDefault().unregister(this);
        assertTrue(booking.isFinishing());
        // Exactly one event, the home refresh; any other String posted in that window would fail
        // the test.
        assertEquals("the home page reloads", java.util.Collections.singletonList("EVENT_REFRESH_HOME"), posted);
    }
}
