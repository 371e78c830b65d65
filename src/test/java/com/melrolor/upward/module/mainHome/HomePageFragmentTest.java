/*
 * Robolectric tests of the home tab, run against TestServer. home() starts the app through
 * MainActivityTest, waits until the home answer is cached under SAVE_HOMEPAGE_DATA, and lays the
 * screen out again. The tests then find rows by their visible text. withText walks the view tree
 * depth first. tapRow scrolls the main list until the text shows, climbs to the nearest ancestor
 * with a click listener, taps it and returns the Intent the tap started. Statics are reset before
 * each test, and the static block makes the class fail to load when TestServer has no server.
 */
package com.melrolor.upward.module.mainHome;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.search.SearchActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's rows and buttons, on the home screen as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    static {
        // Reading TestServer.SERVER here creates the server before any test runs. A null server
        // throws during class initialisation.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Polls until SpUtils holds a non-empty SAVE_HOMEPAGE_DATA, the sign that the home answer
     * arrived. It then lays out again so the list binds rows for that answer. Each call starts a
     * fresh MainActivity.
     */
    public static MainActivity home() {
        MainActivity main = MainActivityTest.start().get();
        TestServer.idleUntil(() -> !SpUtils.getString("SAVE_HOMEPAGE_DATA").isEmpty());
        MainActivityTest.layOut(main);
        return main;
    }

    /** The view showing text; in the live list (its cards are tested below) only when lives is set. */
    private static TextView withText(View view, String text) {
        return withText(view, text, false);
    }

    private static TextView withText(View view, String text, boolean lives) {
        // Invisible subtrees are pruned whole. With lives false, rv_live_list is pruned too, so
        // its cards' texts are never returned.
        if (view.getVisibility() != View.VISIBLE || !lives && view.getId() == R.id.rv_live_list) return null;
        // Match is on the whole text, so a view showing more than the searched text does not
        // count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the first hit wins, so with duplicate texts
            // the earliest one in the tree is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text, lives);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls to the text and taps it (the nearest view that takes taps); answers the screen it opened. */
    private static Intent tapRow(MainActivity main, String text) {
        // Lets 1.1 s of fake time pass first so the one-click-a-second guards accept this tap
        // after an earlier one in the same test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView list = main.findViewById(R.id.rv_index);
        // Starting from the top each time keeps the search independent of where an earlier tap
        // left the list.
        list.scrollToPosition(0);
        MainActivityTest.layOut(main);
        View view = withText(list, text);
        // Up to 40 scrolls of 300 px, 12000 px in all, before giving up. Each scroll needs a
        // layout pass so the newly shown rows are bound.
        for (int i = 0; i < 40 && view == null; i++) {
            list.scrollBy(0, 300);
            MainActivityTest.layOut(main);
            view = withText(list, text);
        }
        // Fails with the searched text as the message when the row never appeared.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the matched text to its first ancestor with a click listener,
        // which is the row's clickable view.
        view.performClick();
        // Runs the queued click handling before the started-activity queue is read. The result is
        // null if the tap opened nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Before
    public void clearEarlierTests() {
        // Clears statics shared by tests in the same JVM so one test's state does not carry into
        // the next.
        TestServer.resetStatics();
    }

    @Test
    public void rowsOpenTheirScreensByGoodsTypeAndIsVideo() throws Exception {
        MainActivityTest.logIn();
        MainActivity main = home();
        // The row's type decides its screen: the English lesson opens the audio player, "第1课
        // Greetings" the video player with courseGoodsId 9101, and the live row the live player.
        assertEquals(AudioPlayActivity.class.getName(), tapRow(main, "Lesson 1 Excuse me!").getComponent().getClassName());
        Intent video = tapRow(main, "第1课 Greetings");
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("9101", video.getStringExtra("courseGoodsId"));
        assertEquals(LivePlayActivity.class.getName(), tapRow(main, "直播 口语答疑").getComponent().getClassName());

        // The pause lets the click guard pass. The switcher's current word must be one of the
        // server's hot words, and tapping it hands that word to search as search_content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String word = ((com.melrolor.upward.widget.TextSwitcherView) main.findViewById(R.id.tv_search_switcher)).getCurrentText();
        assertTrue(word, java.util.Arrays.asList("新概念英语", "口语", "听力", "Greetings").contains(word));
        main.findViewById(R.id.tv_search_switcher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(word, search.getStringExtra("search_content"));
    }

    /** The live card that shows the title. */
    public static View card(MainActivity main, String title) {
        // Searches including the live list, then climbs from the title to the first ancestor that
        // contains cl_enter, the card's booking button.
        View view = withText(main.findViewById(R.id.rv_index), title, true);
        while (view.findViewById(R.id.cl_enter) == null) view = (View) view.getParent();
        return view;
    }

    @Test
    public void aDiamondAreaWithoutItsListLeavesTheOtherModulesShown() throws Exception {
        // Reads TestServer's static seed JSON by reflection and removes its diamonds entry for
        // this test. The home answer then carries that module without its list.
        java.lang.reflect.Field seed = Class.forName("server.HomeApi").getDeclaredField("seed");
        seed.setAccessible(true);
        com.google.gson.JsonObject answers = (com.google.gson.JsonObject) seed.get(null);
        com.google.gson.JsonElement diamonds = answers.remove("diamonds"); // the module comes with no bannerList
        try {
            MainActivityTest.logIn();
            MainActivity main = home();
            // The live preview card still showing proves the other modules were built despite the
            // missing list.
            assertNotNull(withText(main.findViewById(R.id.rv_index), "直播 下周预告", true));
        } finally {
            // Restored in finally so later tests in the same JVM get the full seed even when this
            // one fails.
            answers.add("diamonds", diamonds);
        }
    }

    @Test
    public void bookingALiveTogglesTheBookingAndItsCount() throws Exception {
        MainActivityTest.logIn();
        MainActivity main = home();
        View card = card(main, "直播 下周预告");
        // Booking goes to the server. After the success toast, the same card shows the count
        // raised to 57.
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(withText(card, "57人预约", true));

        // A fresh home screen loads the booking state from the server, so the 57 must come back
        // from it.
        MainActivity again = home();
        // The card is looked up only once the count shows, so the card is bound to the reloaded
        // data.
        TestServer.idleUntil(() -> withText(again.findViewById(R.id.rv_index), "57人预约", true) != null);
        card = card(again, "直播 下周预告");
        // Tapping the booked live again cancels it, and the count drops back to 56.
        card.findViewById(R.id.cl_enter).performClick();
        TestServer.idleUntil(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(withText(card, "56人预约", true));
    }
}
