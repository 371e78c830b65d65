/*
 * Opens the audio lesson player the way the album page does, through openForResult from a
 * throwaway caller. It waits until the course detail and its tabs have loaded, then lays the
 * screen out at 720x1280 so list rows exist. The tests act on the shared AudioPlayerManager2 and
 * AudioPlayerManager singletons and read their state back: source, playing, speed. They also reach
 * popup windows through reflection into the platform's window list. Each test logs in a new user,
 * and the player is paused after each test so playback does not carry over.
 */
package com.melrolor.upward.module.courseAudioPlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.managers.AudioPlayerManager;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.VideoPlayerManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.CustomTextView;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.module.mainMine.wordBook.WordBookActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AudioApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio lesson player as the album page opens it: tabs from the course detail, playback controls, lock, overdue. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {
    static {
        // Class loading fails if the shared test server is not there.
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * The logged-in user, to whom tests grant or expire albums through AudioApi.
     */
    String userId;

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
        // The suffix ranges from 1000 to 9998, so each test most likely starts with a new account
        // that owns nothing.
        String token = TestServer.logIn("1370000" + (int) (1000 + Math.random() * 8999));
        userId = AudioApi.userIdOf(token);
        SpUtils.put("token", token);
        SpUtils.put("userId", userId);
    }

    /**
     * The player singleton outlives the activity, so it is paused here; the idle runs the
     * callbacks the pause posts.
     */
    @After
    public void stop() {
        AudioPlayerManager2.INSTANCE.pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AudioPlayActivity open(String courseGoodsId, String albumGoodsId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The course id and album id go into the intent; the last two strings are passed as they
        // stand.
        AudioPlayActivity.openForResult(caller, courseGoodsId, albumGoodsId, "Lesson", "专辑列表");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup().get();
        // Waits for both the course detail bean and at least one tab, then lays the screen out so
        // the lesson rows bind.
        TestServer.idleUntil(() -> player.getDataBean() != null && !tabs(player).isEmpty());
        View screen = player.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    static List<String> tabs(AudioPlayActivity player) {
        List<String> names = new ArrayList<>();
        ViewGroup tabs = player.findViewById(R.id.tab_layout);
        // Only TextView children count as tabs; other children of tab_layout are skipped.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView) names.add(((TextView) tab).getText().toString());
        }
        return names;
    }

    static void click(AudioPlayActivity player, int id) {
        // Idling after the click lets posted work run before the caller asserts.
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAFreeCourseWithItsTabsAndPlaysPausesAndKeepsTheSpeed() {
        AudioPlayActivity player = open("8101", "8001");
        assertEquals(java.util.Arrays.asList("预听", "讲解", "练习"), tabs(player));
        // canListen "1" marks a course the user may play.
        assertEquals("1", player.getDataBean().getCanListen());

        click(player, R.id.ib_play);
        assertEquals("8101", AudioPlayerManager2.INSTANCE.getCourseGoodsId());
        // The audio source is the server's base URL plus the course's media path.
        assertEquals(TestServer.SERVER.baseUrl() + "media/audio/8101.mp3", AudioPlayerManager.INSTANCE.getSource());
        TestServer.idleUntil(AudioPlayerManager2.INSTANCE::isPlaying);
        // A second click on the same button pauses.
        click(player, R.id.ib_play);
        assertFalse(AudioPlayerManager2.INSTANCE.isPlaying());

        click(player, R.id.tv_speed);
        // Picking 1.5x both stores the speed under "speed" in SpUtils and applies it to the
        // player.
        click(player, R.id.tv_speed_150);
        assertEquals(1.5f, (Float) SpUtils.get("speed", 1f), 0.001);
        assertEquals(1.5f, AudioPlayerManager.INSTANCE.getSpeed(), 0.001);
        assertEquals(player.getString(R.string.speed, "1.5"), ((TextView) player.findViewById(R.id.tv_speed)).getText().toString());

        click(player, R.id.ib_collect);
        // Collecting goes through the server; the bean's flag turns to "1" when it answers.
        TestServer.idleUntil(() -> "1".equals(player.getDataBean().getIsCollect()));
        // A fresh screen reads the collect flag from the server and the speed from SpUtils.
        AudioPlayActivity again = open("8101", "8001"); // collected, and at the speed kept
        assertEquals("1", again.getDataBean().getIsCollect());
        assertEquals(player.getString(R.string.speed, "1.5"), ((TextView) again.findViewById(R.id.tv_speed)).getText().toString());
    }

    @Test
    public void aPaidCourseStaysLockedUntilOwned() {
        AudioPlayActivity player = open("8103", "8001");
        assertEquals("0", player.getDataBean().getCanListen());
        // A locked course disables the seek bar, and play does not start playback.
        assertFalse(player.findViewById(R.id.csb_progress).isEnabled());
        click(player, R.id.ib_play);
        assertFalse(AudioPlayerManager2.INSTANCE.isPlaying());

        // After granting the album the same course reopens with canListen "1" and an enabled seek
        // bar.
        AudioApi.grantAlbum(userId, "8001");
        AudioPlayActivity owned = open("8103", "8001");
        assertEquals("1", owned.getDataBean().getCanListen());
        assertTrue(owned.findViewById(R.id.csb_progress).isEnabled());
    }

    /** The views of the windows shown over the screens (popups), newest last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        // Popups are added through WindowManagerGlobal rather than to the activity's view tree, so
        // its hidden mViews list is read by reflection.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(global);
    }

    static View find(List<View> roots, int id) {
        // Searches the newest window first, so the latest popup wins when an id appears in more
        // than one.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp") // the window the screen is laid out in
    public void aWordOfTheLessonShowsItsCardAndGoesIntoTheWordBook() throws Exception {
        AudioPlayActivity player = open("8101", "8001");
        List<ExplainDetailBean> paragraphs = player.getDataBean().getExplain().getExplainDetail();
        ExplainDetailBean said = paragraphs.get(3); // "Is this your handbag?", under the lesson's head
        RecyclerView learn = player.findViewById(R.id.rv_learn);
        // Layout position 1 + 3: the row for paragraph 3 comes after the lesson's head row.
        CustomTextView line = learn.findViewHolderForLayoutPosition(1 + 3).itemView.findViewById(R.id.tv_content);
        Paint paint = new Paint(); // measured as the text view measures it
        paint.setTextSize(ScreenUtils.dp2px(said.getTextSize()));
        // The x coordinate is the left padding plus the width of the paragraph's first 15
        // characters at its own text size; for "Is this your handbag?" that is "Is this your ha",
        // which lands inside "handbag". The y coordinate is the line's vertical middle.
        float x = line.getPaddingLeft() + paint.measureText(said.getArticleContent().substring(0, 15)), y = line.getHeight() / 2f;
        // A down and an up 10 ms apart make a tap.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls the popup windows until the word card shows "handbag"; reflection errors become
        // AssertionError because the lambda cannot throw checked exceptions.
        TestServer.idleUntil(() -> {
            try {
                View word = find(windows(), R.id.tv_word);
                return word != null && ((TextView) word).getText().toString().equals("handbag");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(((TextView) find(windows(), R.id.tv_meaning)).getText().toString().contains("手提包"));
        assertEquals("英 /ˈhændbæɡ/  美 /ˈhændbæɡ/", ((TextView) find(windows(), R.id.tv_phonetic)).getText().toString());
        find(windows(), R.id.tv_add_word_book).performClick();
        // The word lands in PlayerState.wordCache once the server confirms the add.
        TestServer.idleUntil(() -> PlayerState.wordCache.containsKey("handbag"));
        // the word book the next start syncs holds it, under the record id the app kept
        JsonObject added = Mine.call("v1/word/bookList", "{\"page\":1}", SpUtils.getString("token"))
                .getAsJsonObject("data").getAsJsonArray("addList").get(0).getAsJsonObject();
        assertEquals(added.get("wordRecordId").getAsString(), PlayerState.wordCache.get("handbag").getWordRecordId());
        // deleted in the word book, it is gone from the server's
        WordBookActivity book = Robolectric.buildActivity(WordBookActivity.class, new Intent()).setup().get();
        RecyclerView words = book.findViewById(R.id.rvContent);
        TestServer.idleUntil(() -> words.getAdapter().getItemCount() == 1);
        Mine.layOut(book);
        Mine.click(words.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_word_delete));
        // Passes once the server's addList for page 1 is empty.
        TestServer.idleUntil(() -> {
            try {
                return Mine.call("v1/word/bookList", "{\"page\":1}", SpUtils.getString("token")).getAsJsonObject("data").getAsJsonArray("addList").size() == 0;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theExplanationVideoCardPlaysThroughTheVideoPlayer() {
        AudioPlayActivity player = open("8101", "8001");
        RecyclerView learn = player.findViewById(R.id.rv_learn);
        View card = null;
        // Scrolls down by 150 px, up to 60 times, until a visible video card is among the
        // children; if none is found, card stays null and the click below throws.
        for (int scroll = 0; scroll < 60 && card == null; scroll++) { // down the lesson to its video card
            for (int i = 0; i < learn.getChildCount(); i++) {
                View video = learn.getChildAt(i).findViewById(R.id.cvv_video);
                if (video != null && video.getVisibility() == View.VISIBLE) card = video;
            }
            learn.scrollBy(0, 150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        card.findViewById(R.id.iv_big_video_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (card.findViewById(R.id.ll_button).isShown()) card.findViewById(R.id.ll_button).performClick(); // play over mobile data
        shadowOf(Looper.getMainLooper()).idle();
        // The video manager's source is the course's explanation video on the server.
        assertEquals(TestServer.SERVER.baseUrl() + "media/video/explain_8101.mp4", VideoPlayerManager.INSTANCE.getSource());
    }

    @Test
    public void anOverduePurchaseShowsTheOverdueDialog() {
        AudioApi.grantAlbum(userId, "8001");
        // The album is granted and then expired, so course 8102 belongs to an overdue purchase.
        AudioApi.expireAlbum(userId, "8001");
        AudioPlayActivity player = open("8102", "8001");
        // The dialog is found by its fragment tag "overdue".
        TestServer.idleUntil(() -> player.getSupportFragmentManager().findFragmentByTag("overdue") != null);
    }
}
