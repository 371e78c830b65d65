/*
 * Runs video lessons the way a user reaches them, through an album screen, against the test
 * server, with a new user per test. The open helper builds the album screen, asks
 * VideoPlayActivity.openForResult for the intent, builds the player from it and lays the window
 * out at 720 by 1280; player, idle and pickInCatalog are shared steps. Tests advance the main
 * looper's clock so the player reports listened time, then read what the server recorded through
 * VideoApi or what was kept in the local lesson-record table.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.gen.LessonRecordBeanDao;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.VideoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video lessons as a user opens them from an album: play, controls, catalog, records, lock and overdue. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    static {
        // Fails class initialization when the shared test server is absent.
        assertNotNull(TestServer.SERVER);
    }

    private String userId;

    /**
     * Static so it keeps counting across tests: each test appends the next number, 91, 92 and so
     * on, to the phone prefix and so logs in as its own user.
     */
    private static int phone = 91;

    /** Each test is a new user: the server keeps what each user did for the whole run. */
    @Before
    public void logIn() throws Exception {
        String token = TestServer.logIn("138000001" + (phone++));
        // The id the server stores work under; VideoApi is queried with it.
        userId = TestServer.SERVER.store().userByToken(token).userId;
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
    }

    /** Opens a course from its album's screen. */
    static VideoPlayActivity open(String courseGoodsId) {
        // The album screen the course is started from, as a user would.
        Intent albumIntent = new Intent(RuntimeEnvironment.getApplication(), AlbumCourseActivity.class).putExtra("albumGoodsId", "9001");
        AlbumCourseActivity album = Robolectric.buildActivity(AlbumCourseActivity.class, albumIntent).setup().get();
        VideoPlayActivity.openForResult(album, courseGoodsId, "9001", 0);
        // Robolectric only records the started intent, so the player screen is built from it here.
        Intent intent = shadowOf(album).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at 720 by 1280 pixels, so every view has bounds
        // before the tests click or inspect it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        return activity;
    }

    static SuperPlayerView player(VideoPlayActivity activity) {
        return activity.findViewById(R.id.spvPlayer);
    }

    static void idle(int seconds) {
        // Moves the main looper's clock forward, running every task due in that span, so player
        // timers fire as if that many seconds passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aFreeVideoPlaysWithItsControlsAndCatalogAndIsReported() {
        VideoPlayActivity activity = open("9101");
        SuperPlayerView player = player(activity);
        TestServer.idleUntil(player::isPlayingNow);
        // Waits until the server holds the play mark for this user, so the start of play was
        // reported before any control is touched.
        TestServer.idleUntil(() -> "1101".equals(VideoApi.playMark(userId, "901")));

        View play = player.findViewById(R.id.superplayer_tv_play);
        // The play button toggles at once: paused after one tap, playing again after the second.
        play.performClick();
        assertFalse(player.isPlayingNow());
        play.performClick();
        assertTrue(player.isPlayingNow());

        player.findViewById(R.id.superplayer_tv_fullscreen).performClick();
        // Play mode is 2 after the fullscreen tap; the back press below returns it to 1 instead of
        // closing the screen.
        assertEquals(2, player.getPlayMode());
        SeekBar seekBar = player.findViewById(R.id.superplayer_seekbar);
        int before = seekBar.getProgress();
        player.findViewById(R.id.superplayer_tv_forward).performClick();
        player.findViewById(R.id.superplayer_tv_speed).performClick();
        idle(8);
        // Expects 20 more seconds of progress, within 1, from the forward tap plus 8 s played at
        // the speed the speed tap set.
        assertEquals(before + 10 + 10, seekBar.getProgress(), 1);
        activity.onBackPressed();
        assertEquals(1, player.getPlayMode());
        assertFalse(activity.isFinishing());

        // 125 looper seconds pass 120, so at least one listened segment must reach the server.
        idle(125);
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1101") >= 120);

        // The catalog holds five courses; tapping the third brings up the buy bar and stops
        // playback.
        assertEquals(5, pickInCatalog(activity, 2).getAdapter().getItemCount());
        TestServer.idleUntil(() -> activity.findViewById(R.id.llBuy).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlayingNow());
    }

    /** Taps a course in the 目录 tab, once its list is in. */
    static RecyclerView pickInCatalog(VideoPlayActivity activity, int position) {
        RecyclerView catalog = activity.findViewById(R.id.rv_catalog);
        TestServer.idleUntil(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() > 0);
        // The list is laid out 2000 pixels tall so the row at position has a view holder;
        // findViewHolderForAdapterPosition returns null for rows not laid out and the click would
        // throw.
        catalog.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        catalog.layout(0, 0, 720, 2000);
        catalog.findViewHolderForAdapterPosition(position).itemView.performClick();
        return catalog;
    }

    @Test
    public void aCatalogListWithoutTheOpenCourseForgetsItsMarkedRow() {
        VideoPlayActivity activity = open("9103");
        TestServer.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.rv_catalog)).getAdapter().getItemCount() == 5);
        // Replaces the catalog with a two-course list that lacks the open course; picking its
        // first row must still load course 1101 into the player.
        activity.setCourseListData(new Gson().fromJson("{\"list\":[{\"courseGoodsId\":\"9101\"},{\"courseGoodsId\":\"9102\"}]}", AlbumCourseListBean.DataBean.class));
        pickInCatalog(activity, 0);
        TestServer.idleUntil(() -> "1101".equals(player(activity).getMediaConfigBean().getCourseId()));
    }

    @Test
    public void switchingCoursesInTheCatalogRecordsEachCoursesOwnTime() {
        VideoPlayActivity activity = open("9101");
        TestServer.idleUntil(player(activity)::isPlayingNow);
        idle(30);
        pickInCatalog(activity, 1);
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1101") > 0);
        // 30 looper seconds on the first course are reported as 30, within 1, once the switch is
        // made.
        assertEquals(30, VideoApi.listenedSeconds(userId, "1101"), 1);
        TestServer.idleUntil(() -> "1102".equals(player(activity).getMediaConfigBean().getCourseId()) && player(activity).isPlayingNow());
        idle(60);
        pickInCatalog(activity, 2);
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1102") > 0);
        // Likewise 60 s for the second course, counted apart from the first's 30.
        assertEquals(60, VideoApi.listenedSeconds(userId, "1102"), 1);
    }

    @Test
    public void theSavedPositionResumesSegmentsGoUpEvery120sAndTheEndStartsOver() throws Exception {
        // The saved place for course 1102 is stored under its id before opening, so playback
        // resumes at 380 s or later.
        SpUtils.put("1102", 380);
        VideoPlayActivity activity = open("9102");
        SuperPlayerView player = player(activity);
        SeekBar seekBar = player.findViewById(R.id.superplayer_seekbar);
        TestServer.idleUntil(player::isPlayingNow);
        idle(1);
        assertTrue(seekBar.getProgress() >= 380);
        idle(45);
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1102") > 0);
        int atEnd = VideoApi.listenedSeconds(userId, "1102");
        // Only time played from the resumed place counts: about 40 of the 45 idled seconds, within
        // 38 to 42.
        assertTrue("" + atEnd, atEnd >= 38 && atEnd <= 42);
        Thread.sleep(300);
        // Reaching the end resets the saved place to 0; -1 would mean the key is gone.
        assertEquals(0, (int) (Integer) SpUtils.get("1102", -1));

        VideoPlayActivity other = open("9101");
        TestServer.idleUntil(player(other)::isPlayingNow);
        idle(118);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // At 118 s no 120-second segment is complete, so nothing is reported; the real sleep and
        // full idle give any report time to land before the check.
        assertEquals(0, VideoApi.listenedSeconds(userId, "1101"));
        idle(3);
        // Three more seconds pass 120, and the segment is reported.
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1101") >= 120);
    }

    @Test
    public void aPaidCourseNotOwnedStaysLockedUntilTheServerGrantsIt() {
        VideoPlayActivity locked = open("9103");
        TestServer.idleUntil(() -> locked.findViewById(R.id.llBuy).getVisibility() == View.VISIBLE);
        idle(5);
        assertFalse(player(locked).isPlayingNow());
        assertTrue(locked.findViewById(R.id.ivLock).isShown());

        // Once the server grants the course, a fresh screen for it plays and hides the buy bar.
        VideoApi.grantCourse(userId, "9103");
        VideoPlayActivity owned = open("9103");
        TestServer.idleUntil(player(owned)::isPlayingNow);
        assertEquals(View.GONE, owned.findViewById(R.id.llBuy).getVisibility());
    }

    @Test
    public void anOverdueAlbumShowsTheOverdueDialog() {
        // With the album expired for this user, opening a course must show the fragment tagged
        // "overdue".
        VideoApi.expireAlbum(userId, "9001");
        VideoPlayActivity activity = open("9101");
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("overdue") != null);
    }

    @Test
    public void segmentsTheServerRefusesAreKeptForTheNextUpload() {
        VideoPlayActivity activity = open("9101");
        TestServer.idleUntil(player(activity)::isPlayingNow);
        // Calls with this token are refused, so the segment upload at 121 s fails.
        SpUtils.put("token", "expired");
        idle(121);
        LessonRecordBeanDao records = UpWardApplication.getInstance().getDaoSession().getLessonRecordBeanDao();
        TestServer.idleUntil(() -> records.count() > 0);
        LessonRecordBean kept = records.loadAll().get(0);
        assertEquals("1101", kept.getCourseId());
        // The refused segment stays in the local table, marked not uploaded, with its full 120 s
        // or more, while the server's total stays 0.
        assertFalse(kept.getUploaded());
        assertTrue(kept.getListenRecords().get(0).getDuration() >= 120);
        assertEquals(0, VideoApi.listenedSeconds(userId, "1101"));
    }
}
