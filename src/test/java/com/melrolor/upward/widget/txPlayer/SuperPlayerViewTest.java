/*
 * Each test puts a SuperPlayerView in a plain Activity with a MediaConfigBean carrying a course
 * id, and installs a report presenter that appends every record to reports. Playback time is
 * simulated by advancing the main looper clock. The first test sets a saved position for course-1,
 * plays a single URL, then pauses, resumes and seeks, and totals the listening time in the one
 * report. The second gives two quality URLs and checks that the default index chooses which one is
 * played.
 */
package com.melrolor.upward.widget.txPlayer;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.Leson.UploadLearnRecordBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.utils.SpUtils;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course player: a URL or a quality list through the LiteAV stand-in, pause / resume / seek, the saved position, listening reports. */
@RunWith(RobolectricTestRunner.class)
public class SuperPlayerViewTest {
    /**
     * JUnit creates a new test instance for each test, so the list starts empty in each one.
     */
    private final List<UploadLearnRecordBean> reports = new ArrayList<>();

    private SuperPlayerView player(String courseId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperPlayerView player = new SuperPlayerView(host);
        host.setContentView(player);
        MediaConfigBean config = new MediaConfigBean();
        config.setCourseId(courseId);
        config.setCourseGoodsId("goods-" + courseId);
        player.setMediaConfigBean(config);
        // The hasNext flag is ignored; only the record is kept.
        player.setVideoReportPresenter((record, hasNext) -> reports.add(record));
        return player;
    }

    /**
     * The time labels are read from the small controller's views.
     */
    private static String shown(SuperPlayerView player, int id) {
        return ((TextView) player.findViewById(R.id.superplayer_controller_small).findViewById(id)).getText().toString();
    }

    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aUrlResumesFromTheSavedPositionPausesSeeksAndReportsWhatWasHeard() {
        // The value 30 is stored under the course id itself. Two seconds after start the current
        // time reads 00:31, so play resumed from there and not from zero.
        SpUtils.put("course-1", 30);
        SuperPlayerView player = player("course-1");
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = "http://127.0.0.1:9/lesson.mp4?duration=600000";
        player.startPlay(model, false);
        play(2);
        assertEquals(1, player.getPlayState());
        // The URL's duration query of 600000 is shown as 10:00: 600000 ms is 600 s.
        assertEquals("10:00", shown(player, R.id.superplayer_tv_duration));
        assertEquals("00:31", shown(player, R.id.superplayer_tv_current));

        player.getControllerCallback().onPause();
        play(10);
        // While paused, 10 seconds of clock time must not move the position.
        assertEquals("00:31", shown(player, R.id.superplayer_tv_current));
        player.getControllerCallback().onResume();
        player.getControllerCallback().onSeekTo(300);
        play(1);
        // The seek to 300 s shows 05:00; the prefix check accepts anything from 05:00 to 05:09.
        assertTrue(shown(player, R.id.superplayer_tv_current).startsWith("05:0"));

        // After 130 more seconds, exactly one report is expected. Its listen-record durations must
        // sum to between 120 and 125, and the failure message is the actual sum.
        play(130);
        assertEquals(1, reports.size());
        int heard = 0;
        for (LessonRecordBean record : reports.get(0).getRecords()) {
            for (LessonRecordBean.UserActionBean action : record.getListenRecords()) heard += action.getDuration();
        }
        assertTrue(String.valueOf(heard), heard >= 120 && heard <= 125);
    }

    @Test
    public void aQualityListPlaysItsDefaultEntry() {
        SuperPlayerView player = player("course-2");
        SuperPlayerModel model = new SuperPlayerModel();
        SuperPlayerModel.SuperPlayerURL low = new SuperPlayerModel.SuperPlayerURL();
        low.qualityName = "标清";
        low.url = "http://127.0.0.1:9/low.mp4?duration=60000";
        SuperPlayerModel.SuperPlayerURL high = new SuperPlayerModel.SuperPlayerURL();
        high.qualityName = "高清";
        high.url = "http://127.0.0.1:9/high.mp4?duration=120000";
        model.multiURLs = Arrays.asList(low, high);
        // Index 1 selects the high entry, whose duration of 120000 ms shows as 02:00 rather than
        // the low entry's 01:00.
        model.playDefaultIndex = 1;
        player.startPlay(model, false);
        play(2);
        assertEquals(1, player.getPlayState());
        assertEquals("02:00", shown(player, R.id.superplayer_tv_duration));
    }
}
