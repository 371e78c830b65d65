/*
 * Drives the download feature against the test server: an album screen's download sheet picks
 * courses, confirms the mobile-data prompt and hands off to the download manager, whose tasks must
 * drain until the local download table holds the expected rows. Helpers share the static album
 * field, which openSheet sets and startDownloads reads, so openSheet runs first. Tests then check
 * that stored files differ from the served audio yet decrypt back to it, that albums and courses
 * are listed and deleted, that offline play works until the album's right is rechecked, and that
 * the sheet keeps to a download cap and free space.
 */
package com.melrolor.upward.module.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.download.DownloadCipher;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.download.courseList.DownloadCourseListActivity;
import com.melrolor.upward.module.download.downloadPlay.DownloadAudioPlayActivity;
import com.melrolor.upward.module.interaction.Users;
import com.melrolor.upward.widget.CustomSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import razerdp.basepopup.BasePopupInitializer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.AudioApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses picked in an album's download sheet are downloaded, kept encrypted and listed by album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DownloadFlowTest {
    static {
        // Fails class initialization when the shared test server is absent.
        assertNotNull(TestServer.SERVER);
    }

    static void idle(int millis) {
        // Advances the main looper's clock by the given milliseconds, running each task due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View popup() {
        // Returns the content of the most recent popup window, or null when none was shown; after
        // the download tap it is the prompt, not the sheet.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    static List<DownloadCourseBean> downloads(String userId) {
        // Every download row stored for this user, whatever its status.
        return UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao().queryBuilder()
                .where(DownloadCourseBeanDao.Properties.UserId.eq(userId)).list();
    }

    /** The album page's download sheet, its course rows shown. */
    static RecyclerView openSheet(String userId) {
        // The album is granted first; its sheet is then expected to list three course rows.
        AudioApi.grantAlbum(userId, "8001");
        return openSheet("8001", 3);
    }

    static RecyclerView openSheet(String albumGoodsId, int rows) {
        Bundle bundle = new Bundle();
        bundle.putString("albumGoodsId", albumGoodsId);
        // A bare activity acts as the caller so AlbumCourseActivity.open has somewhere to start
        // from; the album screen is built from the intent it recorded.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlbumCourseActivity.open(home, bundle);
        // Stored in the static field that startDownloads reads back.
        album = Robolectric.buildActivity(AlbumCourseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.idleUntil(() -> {
            // The tap repeats on each poll, with 300 ms idled after it, until a popup with the
            // course list appears.
            album.findViewById(R.id.iv_download).performClick();
            idle(300);
            return popup() != null && popup().findViewById(R.id.list_courses) != null;
        });
        RecyclerView courses = popup().findViewById(R.id.list_courses);
        // Both counts must match, the adapter's items and the laid-out children, because rows are
        // reached by getChildAt.
        TestServer.idleUntil(() -> courses.getAdapter().getItemCount() == rows && courses.getChildCount() == rows);
        return courses;
    }

    /**
     * Set by openSheet and read by startDownloads; being static, it holds whichever album screen
     * openSheet built last.
     */
    static AlbumCourseActivity album;

    /** Downloads the album's last two courses (a free one, a paid one) through its page's download sheet, as a user on mobile data does. */
    static String downloadTwoCourses(String phone) throws Exception {
        String userId = Users.logIn(phone);
        // 600,000 of 1,000,000 data blocks free and available, enough room for the picks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 600_000, 600_000);
        RecyclerView courses = openSheet(userId);
        View sheet = popup();
        // Rows 1 and 2 are the last two of the three; each course is 12.50M, so two make the
        // 25.00M in the summary.
        courses.getChildAt(1).performClick();
        idle(100);
        courses.getChildAt(2).performClick();
        assertEquals("已选2节课程，共25.00M", ((TextView) sheet.findViewById(R.id.tv_selected_info)).getText().toString());
        startDownloads(userId, 2);
        return userId;
    }

    /** Downloads what is picked in the sheet, agreeing to use mobile data, until the user has that many downloads. */
    static void startDownloads(String userId, int downloaded) {
        // The download tap brings up a mobile-data prompt instead of starting at once; confirming
        // it makes the album start the manage screen.
        popup().findViewById(R.id.btn_download).performClick();
        idle(300);
        View prompt = popup();
        assertEquals("继续下载", ((TextView) prompt.findViewById(R.id.tv_confirm)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        Intent manage = shadowOf(album).getNextStartedActivity();
        // The manage screen is told it was opened from the album.
        assertEquals("album", manage.getStringExtra("from"));
        Robolectric.buildActivity(DownloadManageActivity.class, manage).setup();
        // Done when no task is left and the table holds the expected count for this user.
        TestServer.idleUntil(() -> DownloadTaskManager.INSTANCE.getTasks().isEmpty() && downloads(userId).size() == downloaded);
    }

    @Before
    public void clearEarlierTests() {
        // Clears static state left by earlier tests and sets up the popup library's initializer
        // provider for this test's application.
        TestServer.resetStatics();
        Robolectric.setupContentProvider(BasePopupInitializer.class, "com.github.razerdp.com.melrolor.upward.BasePopupInitializer");
    }

    @Test
    public void pickedCoursesAreDownloadedEncrypted() throws Exception {
        String userId = downloadTwoCourses("13900001301");
        byte[] served;
        // Fetches the audio as the server serves it, to compare with what was kept on disk.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.SERVER.baseUrl() + "media/audio/8103.mp3").build()).execute()) {
            served = response.body().bytes();
        }
        byte[] kept = Files.readAllBytes(Paths.get(StoragePaths.getDownloadFilePath("8001", "8103", "explain.xttx")));
        // The stored file must differ from the served bytes yet decrypt back to them exactly with
        // the cipher built from AppConfig.signSalt.
        assertFalse("kept encrypted", Arrays.equals(served, kept));
        assertArrayEquals(served, DownloadCipher.create(AppConfig.signSalt, Cipher.DECRYPT_MODE).doFinal(kept));
    }

    @Test
    public void downloadedCoursesAreListedByAlbumAndDeleted() throws Exception {
        String userId = downloadTwoCourses("13900001302");
        DownloadManageActivity manager = Robolectric.buildActivity(DownloadManageActivity.class,
                new Intent().putExtra("from", "mine")).setup().get();
        idle(300);
        RecyclerView albums = manager.findViewById(R.id.rv_list);
        // Both downloaded courses share one album, so there is one row, counting two.
        assertEquals(1, albums.getChildCount());
        View album = albums.getChildAt(0);
        assertEquals("新概念英语第一册", ((TextView) album.findViewById(R.id.tv_albumName)).getText().toString());
        assertEquals("已下载2节", ((TextView) album.findViewById(R.id.tv_course_count)).getText().toString());
        assertTrue(((TextView) manager.findViewById(R.id.tv_count)).getText().toString().startsWith("已占用"));

        // Tapping the album opens its course list with the album id passed as extraData.
        album.findViewById(R.id.rl_album_content).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals("8001", open.getStringExtra("extraData"));
        android.app.Activity list = Robolectric.buildActivity(
                DownloadCourseListActivity.class, open).setup().get();
        idle(300);
        RecyclerView rows = list.findViewById(R.id.rv_courses);
        assertEquals(2, rows.getChildCount());
        // The first row is deleted and the row that was second is tapped before the list lays out
        // again; no screen may open from that tap, and one row remains.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        rows.getChildAt(1).findViewById(R.id.rl_course_content).performClick(); // before the list is laid out again
        idle(300);
        assertEquals(1, rows.getChildCount());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Deleting the whole album asks for confirmation; after it the table is empty for this
        // user, the course folder is gone and the empty view shows.
        album.findViewById(R.id.btn_delete).performClick();
        idle(300);
        popup().findViewById(R.id.tv_confirm).performClick();
        TestServer.idleUntil(() -> downloads(userId).isEmpty() && albums.getChildCount() == 0);
        assertFalse(new java.io.File(StoragePaths.getCourseDir("8001", "8103")).exists());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_emptyContent).getVisibility());
    }

    @Test
    public void aDownloadedCoursePlaysOfflineUntilTheRecheckLocksIt() throws Exception {
        String userId = downloadTwoCourses("13900001303");
        android.app.Activity list = Robolectric.buildActivity(DownloadCourseListActivity.class,
                new Intent().putExtra("extraData", "8001")).setup().get();
        idle(300);
        ((RecyclerView) list.findViewById(R.id.rv_courses)).getChildAt(1).findViewById(R.id.rl_course_content).performClick();
        org.robolectric.android.controller.ActivityController<DownloadAudioPlayActivity> screen = Robolectric.buildActivity(
                DownloadAudioPlayActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        DownloadAudioPlayActivity player = screen.get();
        idle(1000);
        player.findViewById(R.id.ib_play).performClick();
        // The player must be on course 8103 with a media config in download mode.
        TestServer.idleUntil(AudioPlayerManager2.INSTANCE::isPlaying);
        assertEquals("8103", AudioPlayerManager2.INSTANCE.getCourseGoodsId());
        assertTrue(AudioPlayerManager2.INSTANCE.getMediaConfig().isDownload());
        TextView time = player.findViewById(R.id.ll_progress).findViewById(R.id.tv_current_position);
        // Each poll idles 50 ms first so the duration label can update between checks; the course
        // lasts 21 s.
        TestServer.idleUntil(() -> { idle(50); return "00:21".equals(((TextView) player.findViewById(R.id.tv_audio_duration)).getText().toString()); });
        for (String shown : new String[]{"00:10", "00:20"}) { // the engine here reports the place as it seeks
            idle(1100); // the fast-click guard
            // Each next tap moves the place 10 s on, to 00:10 and then 00:20; the place must hold
            // across the pause and resume below.
            player.findViewById(R.id.ib_next).performClick();
            idle(300);
            assertEquals(shown, time.getText().toString());
            screen.pause().resume(); // to the background and back
        }
        // Progress is kept in milliseconds: 20 s is 20,000.
        assertEquals(20_000f, ((CustomSeekBar) player.findViewById(R.id.csb_progress)).getProgress(), 0f);
        player.findViewById(R.id.tv_speed).performClick();
        idle(300);
        player.findViewById(R.id.tv_speed_150).performClick();
        idle(300);
        // Choosing 1.5x stores it under "speed" and closes the panel.
        assertEquals(1.5f, (Float) com.melrolor.upward.utils.SpUtils.get("speed", 1f), 0f);
        assertEquals("the panel closes", View.GONE, player.findViewById(R.id.fl_speed_setting).getVisibility());

        AudioApi.expireAlbum(userId, "8001");
        // Reloading rechecks the rights; with the album expired, course 8103 must be marked
        // locked, "1", in the table.
        AudioPlayerManager2.INSTANCE.reloadPlayer(true, false);
        TestServer.idleUntil(() -> downloads(userId).stream().anyMatch(c -> "8103".equals(c.getCourseGoodsId()) && "1".equals(c.getLock())));
        assertFalse(AudioPlayerManager2.INSTANCE.isPlaying());
        player.findViewById(R.id.ib_play).performClick();
        idle(1000);
        // A locked course no longer plays on tap; the toast says the right has lapsed or is
        // absent.
        assertFalse(AudioPlayerManager2.INSTANCE.isPlaying());
        assertEquals("权益已失效或无权益", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The player screen is torn down so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void theSheetKeepsToTheCapsAndTheFreeSpace() throws Exception {
        String userId = Users.logIn("13900001304");
        DownloadCourseBeanDao dao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
        // 99 finished downloads in another album leave the user one short of the cap of 100.
        for (int i = 0; i < 99; i++) {
            DownloadCourseBean earlier = new DownloadCourseBean();
            earlier.setUserId(userId);
            earlier.setAlbumGoodsId("8002");
            earlier.setCourseGoodsId("c" + i);
            earlier.setStatus("complete");
            dao.insert(earlier);
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 600_000, 600_000);
        RecyclerView courses = openSheet(userId);
        TextView selected = popup().findViewById(R.id.tv_selected_info);
        courses.getChildAt(0).performClick();
        idle(100);
        // One pick shows 12.50M.
        assertEquals("已选1节课程，共12.50M", selected.getText().toString());
        courses.getChildAt(1).performClick();
        idle(300);
        // The second pick is refused: 99 downloaded plus 1 picked already make 100, so the summary
        // is unchanged.
        assertEquals("99 downloaded and 1 picked make 100", "已选1节课程，共12.50M", selected.getText().toString());

        // deleteAll clears every user's rows, not only this user's.
        dao.deleteAll();
        // Now only 50 of 1,000 blocks are free, too little for a course.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000, 50, 50);
        courses = openSheet(userId);
        TextView none = popup().findViewById(R.id.tv_selected_info);
        courses.getChildAt(0).performClick();
        idle(300);
        // The pick is refused: the summary stays empty and the sheet's title reports the storage
        // shortage.
        assertEquals("too little free space", "", none.getText().toString());
        assertTrue(((TextView) popup().findViewById(R.id.title)).getText().toString().startsWith("手机存储空间不足"));
    }
}
