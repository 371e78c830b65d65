/*
 * Runs one download from start to end. A logged-in user who owns three courses picks two lessons
 * of album 9001 from the download sheet and downloads them. The downloads screen must then list
 * the album and, under it, those two lessons by name. The bytes served for lesson 9103 are fetched
 * first, so that after the server is stopped and the network cleared, playing that lesson can be
 * checked against the file kept on disk.
 */
package com.melrolor.upward.module.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.download.courseList.DownloadCourseListActivity;
import com.melrolor.upward.module.interaction.Users;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import razerdp.basepopup.BasePopupInitializer;
import server.VideoApi;

import static com.melrolor.upward.module.download.DownloadFlowTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video album's lessons are downloaded from its page and play from the downloads with the network off and the
 * stand-in stopped (its own class: stopping the server, one per test JVM, would fail the tests after it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDownloadTest {
    @Test
    public void videoLessonsAreDownloadedListedByNameAndPlayedOffline() throws Exception {
        // Clears values that earlier tests in the same JVM left in statics, before the login below
        // writes new ones.
        TestServer.resetStatics();
        // Builds the popup library's initializer content provider under its authority before any
        // screen that may show a popup is created.
        Robolectric.setupContentProvider(BasePopupInitializer.class, "com.github.razerdp.com.melrolor.upward.BasePopupInitializer");
        String userId = Users.logIn("13900001601");
        // Each course is granted to the id that logIn answers, so the lessons picked below belong
        // to this user.
        for (String course : new String[]{"9101", "9102", "9103"}) VideoApi.grantCourse(userId, course);
        // The data directory reports 600,000 free and available blocks of 1,000,000, so a StatFs
        // free-space check sees room for both downloads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 600_000, 600_000);
        RecyclerView courses = DownloadFlowTest.openSheet("9001", 5);
        // Rows 0 and 2 are picked, with 100 ms of idling between the clicks. The lesson list later
        // shows lessons 1 and 3, which matches these rows.
        courses.getChildAt(0).performClick();
        idle(100);
        courses.getChildAt(2).performClick();
        // The shared helper gets the user id and the number of chosen lessons, 2.
        DownloadFlowTest.startDownloads(userId, 2);

        // Only the from extra is set, to mine. The idle(300) after it gives the album list time to
        // fill.
        Activity manager = Robolectric.buildActivity(DownloadManageActivity.class, new Intent().putExtra("from", "mine")).setup().get();
        idle(300);
        RecyclerView albums = manager.findViewById(R.id.rv_list);
        assertEquals("看视频学英语", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_albumName)).getText().toString());
        albums.getChildAt(0).findViewById(R.id.rl_album_content).performClick();
        // Robolectric only records the intent the album click starts, so that intent is built into
        // the lesson list screen by hand.
        Activity list = Robolectric.buildActivity(DownloadCourseListActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        idle(300);
        RecyclerView lessons = list.findViewById(R.id.rv_courses);
        assertEquals("第1课 Greetings", ((TextView) lessons.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("第3课 Ordering Food", ((TextView) lessons.getChildAt(1).findViewById(R.id.tv_course_name)).getText().toString());

        byte[] served;
        // The video is fetched while the server still runs. These bytes are the reference for both
        // checks below.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.SERVER.baseUrl() + "media/video/9103.mp4").build()).execute()) {
            served = response.body().bytes();
        }
        // The kept file's name is "video" + userId + lesson id; for a user id of 42 this gives
        // video429103 under album 9001 and lesson 9103.
        String kept = StoragePaths.getDownloadFilePath("9001", "9103", "video" + userId + "9103");
        // Before playback the bytes on disk must differ from the served bytes.
        assertFalse("kept encrypted", Arrays.equals(served, Files.readAllBytes(Paths.get(kept))));
        // With the server stopped and no active network, the downloaded file is the only place the
        // video can come from.
        TestServer.SERVER.stop();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        lessons.getChildAt(1).findViewById(R.id.rl_course_content).performClick();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SuperPlayerView video = player.findViewById(R.id.spvPlayer);
        // The main looper is driven until the player reports that it is playing.
        TestServer.idleUntil(video::isPlayingNow);
        // Once playing, the kept file must hold exactly the served bytes, which it did not at the
        // earlier check.
        assertArrayEquals("played from the downloaded file", served, Files.readAllBytes(Paths.get(kept)));
    }
}
