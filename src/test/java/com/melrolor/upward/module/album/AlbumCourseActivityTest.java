/*
 * Drives the album page the way the app opens it, through AlbumCourseActivity.open from a
 * throwaway caller activity. It waits on the test server until the course list loads, then forces
 * a 720x1280 layout so RecyclerView creates view holders that the row helpers can read. Each test
 * logs in as a new phone number and shapes that user's state with AudioApi (grants, studied marks,
 * orders) before opening a page. The tests cover sorting, filtering, lock icons, the guide video's
 * lifecycle, order polling, and the last-studied shortcut.
 */
package com.melrolor.upward.module.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.AudioApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album page as search and home open it: the album, its courses (sorted, filtered, locked) and buying it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCourseActivityTest {
    static {
        // Class loading fails if the shared test server is not there.
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * The logged-in user, whose grants, studied marks and orders the tests set and read through
     * AudioApi.
     */
    private String userId;

    /**
     * ButterKnife re-enables clicks through a runnable on the main looper, which Robolectric drops between tests; the
     * app's fast-click guard keeps the last click's time, which each test's clock starts behind.
     */
    @Before
    public void enableClicks() {
        TestServer.resetStatics();
    }

    @Before
    public void logIn() throws Exception {
        // The suffix ranges from 1000 to 9998, so each test most likely gets a new account, and
        // orders or grants from another test do not show.
        String token = TestServer.logIn("1390000" + (int) (1000 + Math.random() * 8999));
        userId = AudioApi.userIdOf(token);
        // Token and user id go into SpUtils before any page is built.
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
    }

    static AlbumCourseActivity open(String albumGoodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("albumGoodsId", albumGoodsId);
        // The page is started through the app's own open() and rebuilt from the captured intent,
        // so the extras are exactly what the app puts in.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlbumCourseActivity.open(caller, bundle);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AlbumCourseActivity page = Robolectric.buildActivity(AlbumCourseActivity.class, intent).setup().get();
        // More than one row means the course list has arrived; the layout that follows creates the
        // view holders.
        TestServer.idleUntil(() -> rows(page) != null && rows(page).getAdapter().getItemCount() > 1);
        layOut(page);
        return page;
    }

    static void layOut(AlbumCourseActivity page) {
        View screen = page.getWindow().getDecorView();
        // Without a measure and layout pass, RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // Runs work that layout posted to the main looper, such as scrolls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView rows(AlbumCourseActivity page) {
        // The course list lives in AlbumCourseNoPayFragment; this returns null until that fragment
        // has a view.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumCourseNoPayFragment && f.getView() != null) return f.getView().findViewById(R.id.rv_album_course);
        }
        return null;
    }

    static View row(AlbumCourseActivity page, int position) {
        // Works only for laid-out positions; a position outside the laid-out rows throws a
        // NullPointerException here.
        return rows(page).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(AlbumCourseActivity page, int position) {
        return ((TextView) row(page, position).findViewById(R.id.item_wsk_list_tv_2)).getText().toString();
    }

    private static void reload(AlbumCourseActivity page, int rowsExpected) {
        // Waits for an exact row count, for example 2 after the unlocked-only filter, then lays
        // the new rows out.
        TestServer.idleUntil(() -> rows(page).getAdapter().getItemCount() == rowsExpected);
        layOut(page);
    }

    @Test
    public void showsTheAlbumSortsFiltersAndOpensAFreeCourse() {
        AlbumCourseActivity page = open("8001");
        assertEquals("新概念英语第一册", ((TextView) page.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(3, ((com.melrolor.upward.widget.TagLayout) page.findViewById(R.id.tl_tags)).getChildCount());
        assertEquals("Lesson 1 Excuse me!", title(page, 0));
        assertEquals("试听课", ((TextView) row(page, 0).findViewById(R.id.item_wsk_list_tv_2_state)).getText().toString());
        assertEquals(View.VISIBLE, row(page, 2).findViewById(R.id.item_wsk_list_img1_lock).getVisibility());
        // Row 0 is the trial course and shows no lock, while row 2 does.
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.item_wsk_list_img1_lock).getVisibility());

        page.findViewById(R.id.tv_album_course_sort).performClick();
        // Layout runs inside the wait because the re-sorted rows bind only when laid out; the
        // first title becomes Lesson 5 once the order is reversed.
        TestServer.idleUntil(() -> {
            layOut(page);
            return title(page, 0).startsWith("Lesson 5");
        });
        page.findViewById(R.id.tv_album_course_filter).performClick();
        // Item 3 of the filter dialog keeps only unlocked courses, which leaves two rows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // unlocked only
        reload(page, 2);
        assertEquals("Lesson 3 Sorry, sir.", title(page, 0));

        // In the filtered list, row 1 is course 8101; the started player intent carries both the
        // course id and the album id.
        row(page, 1).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("8101", player.getStringExtra("courseGoodsId"));
        assertEquals("8001", player.getStringExtra("albumGoodsId"));
    }

    @Test
    public void aGuideVideoPausesWhileThePageIsLeftAndPlaysOnWhenItShowsAgain() {
        // Built straight from an intent rather than through open(), because this test needs the
        // controller to drive the lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumCourseActivity.class).putExtra("albumGoodsId", "8001");
        ActivityController<AlbumCourseActivity> controller = Robolectric.buildActivity(AlbumCourseActivity.class, intent).setup();
        AlbumCourseActivity page = controller.get();
        RecyclerView videos = page.findViewById(R.id.rv_album_video);
        // The video list gets its adapter once the album data has loaded.
        TestServer.idleUntil(() -> videos.getAdapter() != null);
        layOut(page);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        SuperPlayerView player = page.findViewById(R.id.spv_album);
        TestServer.idleUntil(player::isPlayingNow);
        // pause and stop put the page in the background; the player must have stopped by the time
        // stop returns.
        controller.pause().stop();
        assertFalse(player.isPlayingNow());
        // Brought back to the foreground, playback resumes on its own, without another click.
        controller.start().resume();
        TestServer.idleUntil(player::isPlayingNow);
    }

    @Test
    public void buyingCreatesAnOrderWhosePayStatusIsPolledThreeTimesAndStaysUnpaid() {
        AlbumCourseActivity page = open("8001");
        page.findViewById(R.id.tv_buy_now).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // WeChat
        // Creating the order ends with the next activity being started; this waits for that
        // intent.
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddTeacherActivity.class.getName(), next.getComponent().getClassName());

        AddTeacherActivity pay = Robolectric.buildActivity(AddTeacherActivity.class, next).setup().get();
        TextView state = pay.findViewById(R.id.tv_pay_state);
        // Polling finishes by showing the unpaid text.
        TestServer.idleUntil(() -> state.getText().toString().equals("支付未完成"));
        List<Map<String, String>> orders = AudioApi.ordersOf(userId);
        assertEquals(1, orders.size());
        assertEquals("unpaid", orders.get(0).get("status"));
        // The server counts status polls: three per check.
        assertEquals("3", orders.get(0).get("polls"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_retry).getVisibility());

        // checking again polls afresh, three more times, and the course stays locked
        pay.findViewById(R.id.tv_retry).performClick();
        // A retry adds three polls (3 to 6) and ends at the unpaid text again.
        TestServer.idleUntil(() -> "6".equals(AudioApi.ordersOf(userId).get(0).get("polls"))
                && state.getText().toString().equals("支付未完成"));
        // Three more idle seconds leave the count at 6, so polling stopped after the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("6", AudioApi.ordersOf(userId).get(0).get("polls"));
        AlbumCourseActivity again = open("8001");
        // A fresh page still shows row 2 locked, because the order was never paid.
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.item_wsk_list_img1_lock).getVisibility());
    }

    @Test
    public void theLastStudiedCourseIsMarkedAndItsShortcutJumpsToIt() throws Exception {
        AudioApi.grantAlbum(userId, "8002");
        // The user owns album 8002 and last studied course 8203.
        AudioApi.markStudied(userId, "8203");
        AlbumCourseActivity page = open("8002");
        // Waits for the owned album's three rows.
        reload(page, 3);
        // The last studied course 8203 sits at zero-based position 2.
        assertEquals(2, page.getLastLearnPosition());
        assertEquals(View.VISIBLE, row(page, 2).findViewById(R.id.item_view_last_course).getVisibility());
        assertEquals(View.GONE, row(page, 2).findViewById(R.id.item_wsk_list_img1_lock).getVisibility());
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.item_view_last_course).getVisibility());

        page.findViewById(R.id.tv_continue_learn).performClick();
        // The continue shortcut starts the player for 8203 directly.
        assertEquals("8203", shadowOf(page).getNextStartedActivity().getStringExtra("courseGoodsId"));
    }

    /** Whether the list shows the row at position whole. */
    static boolean onScreen(AlbumCourseActivity page, int position) {
        RecyclerView.ViewHolder holder = rows(page).findViewHolderForAdapterPosition(position);
        // A null holder (not laid out) counts as off screen; otherwise the row must lie wholly
        // within the list's height.
        return holder != null && holder.itemView.getTop() >= 0 && holder.itemView.getBottom() <= rows(page).getHeight();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp") // the window the pages are laid out in
    public void aLongAlbumOpensAtTheLastStudiedCourseAndItsShortcutScrollsBackToIt() {
        AudioApi.grantAlbum(userId, "8003");
        AudioApi.markStudied(userId, "8316");
        AlbumCourseActivity page = open("8003");
        // Course 8316 is at zero-based position 15; the page scrolls there on open, so row 0 is
        // out of view.
        assertEquals(15, page.getLastLearnPosition());
        assertTrue(onScreen(page, 15));
        assertTrue(!onScreen(page, 0));
        // The shortcut stays hidden while the last-studied row is visible.
        assertEquals(View.GONE, page.findViewById(R.id.iv_last_learn).getVisibility());

        // A large negative scroll reaches the top; RecyclerView stops at the first row.
        rows(page).scrollBy(0, -100000); // the user goes back to the top of the list
        layOut(page);
        assertTrue(onScreen(page, 0) && !onScreen(page, 15));
        // With row 15 off screen the shortcut shows; clicking it scrolls back and hides it again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_last_learn).getVisibility());
        page.findViewById(R.id.iv_last_learn).performClick();
        layOut(page);
        assertTrue(onScreen(page, 15));
        assertEquals(View.GONE, page.findViewById(R.id.iv_last_learn).getVisibility());
    }

    @Test
    public void aLiveAlbumListsItsCoursesWithTheLiveRowsAndOpensTheVideoPlayer() {
        AlbumCourseActivity page = open("9001");
        reload(page, 5);
        assertEquals("第1课 Greetings", title(page, 0));
        // On the live album, row 2's lock frame is visible.
        assertEquals(View.VISIBLE, row(page, 2).findViewById(R.id.fl_lock).getVisibility()); // paid
        row(page, 0).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity.class.getName(), video.getComponent().getClassName());
    }
}
