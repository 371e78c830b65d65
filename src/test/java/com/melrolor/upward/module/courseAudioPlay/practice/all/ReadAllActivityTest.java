/*
 * Drives the whole-text reading flow end to end against the test server: log in, tap start-read in
 * the lesson player, feed the recorder a synthetic tone with a silent gap, record for seven
 * seconds and stop. It then waits in turn on the shown score, the uploaded row in the local
 * read-record table, the colour of low-scoring words as the text view draws them, and the score in
 * the my-space readings list. Each wait goes through TestServer.idleUntil, and the steps must run
 * in this order because each screen is built from the state the one before left.
 */
package com.melrolor.upward.module.courseAudioPlay.practice.all;

import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.gen.ReadRecordBeanDao;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivityTest;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.module.mainMine.space.MySpaceActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AudioApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The whole-text read-aloud from the lesson's practice tab: a reading is recorded, scored and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ReadAllActivityTest {
    static {
        // Reading SERVER initializes TestServer when this class loads; if it is null the assertion
        // throws and the class fails to initialize, so no test runs.
        assertTrue(TestServer.SERVER != null);
    }

    /** ButterKnife re-enables clicks through a runnable on the main looper, which Robolectric drops between tests. */
    @Before
    public void enableClicks() throws Exception {
        // The field is static, hence the null receiver below; it is found by its string name, so a
        // renamed field fails here with NoSuchFieldException before the test body runs.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void quiet() {
        // The tone source is static shadow state; clearing it keeps it out of later tests in the
        // same run.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aReadingIsRecordedScoredAndUploaded() throws Exception {
        String token = TestServer.logIn("13600001234");
        String userId = AudioApi.userIdOf(token);
        // The app reads the session from these keys, so they are stored before any screen is
        // built.
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
        AudioPlayActivity player = AudioPlayActivityTest.open("8101", "8001");
        player.findViewById(R.id.tv_start_read).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ReadAllActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1801", intent.getStringExtra("courseId"));

        // Granted before the read screen is built, so recording starts without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone hears a voice, a 200 Hz tone, that stops for 0.8 s after 2.5 s (a few words left out)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts 16-bit samples across all reads, so the wave and the gap stay continuous over
            // buffer boundaries.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Steps two bytes per sample; with an odd size the last byte is left as it was
                // while size is still returned.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // At 16,000 samples a second, 40,000 is 2.5 s and 52,800 is 3.3 s: a
                    // 12,800-sample, 0.8 s silence.
                    boolean gap = sample >= 40000 && sample < 52800;
                    // A 200 Hz sine at 16 kHz repeats every 80 samples; the 12,000 peak stays
                    // under the 32,767 limit of a short.
                    short v = gap ? 0 : (short) (Math.sin(2 * Math.PI * 200 * sample / 16000.0) * 12000);
                    // Little-endian PCM: low byte first, then the high byte from the shift.
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        ReadAllActivity read = Robolectric.buildActivity(ReadAllActivity.class, intent).setup().get();
        // The record control is tapped only once this area is shown.
        TestServer.idleUntil(() -> read.findViewById(R.id.rl_ctrl).getVisibility() == android.view.View.VISIBLE);

        read.findViewById(R.id.lav_record).performClick();
        // Each round sleeps a real second and then advances the main looper's clock by one second,
        // so wall-clock work and looper-scheduled work both move on; seven rounds span the 2.5 s
        // tone, the 0.8 s gap and 3.7 s more.
        for (int second = 0; second < 7; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        read.findViewById(R.id.lav_record).performClick();
        TextView first = read.findViewById(R.id.tv_first);
        TestServer.idleUntil(() -> "本次得分".equals(first.getText().toString()));
        // parseInt throws if the label holds anything but digits; the score is the assertion
        // message, so a bad value shows in the failure.
        int score = Integer.parseInt(((TextView) read.findViewById(R.id.tv_current_fraction)).getText().toString());
        assertTrue(String.valueOf(score), score > 0 && score <= 100);

        ReadRecordBeanDao records = UpWardApplication.getInstance().getDaoSession().getReadRecordBeanDao();
        // Exactly one uploaded row must exist for this user; it is read back below for its
        // per-word results.
        TestServer.idleUntil(() -> records.queryBuilder().where(ReadRecordBeanDao.Properties.UserId.eq(userId),
                ReadRecordBeanDao.Properties.Uploaded.eq(true)).count() == 1);
        // the words the engine scored low are drawn in the text in the warning colour, and only those
        List<String> weak = new ArrayList<>();
        for (CSResultBean.ResultBean.DetailsBean.WordsBean word : records.queryBuilder()
                .where(ReadRecordBeanDao.Properties.UserId.eq(userId)).list().get(0).getWordResultList()) {
            // Below 80 counts as low; lowercasing lets it match the drawn text, which is
            // lowercased too.
            if (word.getScore() < 80) weak.add(word.getText().toLowerCase());
        }
        // The silence should cost at least one word, but not 19 or more.
        assertTrue(weak.toString(), weak.size() > 0 && weak.size() < 19);
        List<String> red = new ArrayList<>();
        // The canvas has no bitmap; only its drawText(String, float, float, Paint) calls are
        // recorded, and only those painted in the warning colour.
        read.findViewById(R.id.ctv_english_content).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.parseColor("#E65C53")) red.add(text.toLowerCase());
            }
        });
        // List equality checks order too: red words must be drawn in the order the engine listed
        // them.
        assertEquals(weak, red);

        // the reading is listed in my space with its score
        MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class, new Intent().putExtra(MySpaceActivity.KEY_TAB_INDEX, 1)).setup().get();
        RecyclerView courses = space.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> courses.getAdapter().getItemCount() == 1);
        // View holders exist only for laid-out rows; without this findViewHolderForAdapterPosition
        // returns null.
        Mine.layOut(space);
        RecyclerView readings = courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_record_list);
        // The list shows the same score as the read screen, followed by the 分 suffix.
        assertEquals(score + "分", ((TextView) readings.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_record_score)).getText().toString());
    }
}
