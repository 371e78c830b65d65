package com.melrolor.upward.module.courseVideoPlay;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.album.AlbumCourseActivity;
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
        assertNotNull(TestServer.SERVER);
    }

    private String userId;

    @Before
    public void logIn() throws Exception {
        String token = TestServer.logIn("13800000091");
        userId = TestServer.SERVER.store().userByToken(token).userId;
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
    }

    static VideoPlayActivity open(String courseGoodsId) {
        Intent albumIntent = new Intent(RuntimeEnvironment.getApplication(), AlbumCourseActivity.class).putExtra("albumGoodsId", "9001");
        AlbumCourseActivity album = Robolectric.buildActivity(AlbumCourseActivity.class, albumIntent).setup().get();
        VideoPlayActivity.openForResult(album, courseGoodsId, "9001", 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        return activity;
    }

    static SuperPlayerView player(VideoPlayActivity activity) {
        return activity.findViewById(R.id.spvPlayer);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aFreeVideoPlaysWithItsControlsAndCatalogAndIsReported() {
        VideoPlayActivity activity = open("9101");
        SuperPlayerView player = player(activity);
        TestServer.idleUntil(player::isPlayingNow);
        TestServer.idleUntil(() -> "1101".equals(VideoApi.playMark(userId, "901")));

        View play = player.findViewById(R.id.superplayer_tv_play);
        play.performClick();
        assertFalse(player.isPlayingNow());
        play.performClick();
        assertTrue(player.isPlayingNow());

        player.findViewById(R.id.superplayer_tv_fullscreen).performClick();
        assertEquals(2, player.getPlayMode());
        activity.onBackPressed();
        assertEquals(1, player.getPlayMode());
        assertFalse(activity.isFinishing());

        idle(125);
        TestServer.idleUntil(() -> VideoApi.listenedSeconds(userId, "1101") >= 120);

        RecyclerView catalog = activity.findViewById(R.id.rv_catalog);
        TestServer.idleUntil(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == 5);
        catalog.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        catalog.layout(0, 0, 720, 2000);
        catalog.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestServer.idleUntil(() -> activity.findViewById(R.id.llBuy).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlayingNow());
    }
}
