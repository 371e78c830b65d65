/*
 * Covers the audio player's secondary controls by opening it through AudioPlayActivityTest.open
 * and clicking controls. Because clicks are guarded against fast repeats, again() resets statics
 * before every repeated click. Popups are read from private fields of the activity by reflection
 * and laid out by hand, so their content can be clicked without showing a window. State lives in
 * the AudioPlayerManager2 singleton and in PlayerState statics, which are reset after each test.
 * Tests run in name order, because the seek test needs ExoPlayer's audio duration, which is read
 * only in a JVM's first test.
 */
package com.melrolor.upward.module.courseAudioPlay;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.PlayerNotificationService;
import com.melrolor.upward.module.courseAudioPlay.share.AudioShareActivity;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.CustomTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import razerdp.basepopup.BasePopupInitializer;
import razerdp.basepopup.BasePopupWindow;
import server.AudioApi;

import static com.melrolor.upward.module.courseAudioPlay.AudioPlayActivityTest.click;
import static com.melrolor.upward.module.courseAudioPlay.AudioPlayActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio lesson player's other controls: ±10 s and sentence steps, course list, settings, share, notification. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AudioPlayControlsTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    String userId;

    @Before
    public void logIn() throws Exception {
        // Clears statics before the provider registration and login, so each test starts from the
        // same guard and player state.
        TestServer.resetStatics();
        // the app's manifest starts BasePopup (which finds the activity a popup shows on) through this provider
        Robolectric.setupContentProvider(BasePopupInitializer.class, "com.github.razerdp.com.melrolor.upward.BasePopupInitializer");
        // The 1371000 prefix keeps these accounts apart from the 1370000 ones in
        // AudioPlayActivityTest; the suffix ranges from 1000 to 9998.
        String token = TestServer.logIn("1371000" + (int) (1000 + Math.random() * 8999));
        SpUtils.put("token", token);
        userId = AudioApi.userIdOf(token);
        SpUtils.put("userId", userId);
    }

    @After
    public void stop() {
        // The PlayerState statics return to view mode 0, index 0 and steps enabled, which is what
        // the next test's screen expects.
        AudioPlayerManager2.INSTANCE.reset(); // each test opens the course afresh (a held course keeps its tab)
        PlayerState.viewMode = 0;
        PlayerState.lastIndex = 0;
        PlayerState.advancesEnabled = true;
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String position(AudioPlayActivity player) {
        // Looked up inside ll_progress, so another view with the same id elsewhere is not the one
        // read.
        return ((TextView) player.findViewById(R.id.ll_progress).findViewById(R.id.tv_current_position)).getText().toString();
    }

    static void tab(AudioPlayActivity player, String name) {
        ViewGroup tabs = player.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Clicks every tab whose text matches; no break, so a repeated name would be clicked
            // twice.
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(name)) tab.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a control again at once, as the fast-click guard's clock allows. */
    static void again(AudioPlayActivity player, int id) {
        TestServer.resetStatics();
        click(player, id);
    }

    /**
     * First of the class (named so): ExoPlayer decodes the server's audio only in a JVM's first test, and the ±10 s
     * seek needs the duration it reads (the clock moves as the test idles it).
     */
    @Test
    public void explanationSeeksByTenSecondsWhileThePreviewStepsBySentence() {
        AudioPlayActivity player = open("8101", "8001");
        click(player, R.id.ib_play);
        // Each poll advances the main looper by 20 ms until the media config has a duration; the
        // 10 s seeks depend on it.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return AudioPlayerManager2.INSTANCE.getMediaConfig().getDuration() > 0;
        });
        // Pauses if playback started, so the position changes only by the seeks below.
        if (AudioPlayerManager2.INSTANCE.isPlaying()) click(player, R.id.ib_play);
        int start = AudioPlayerManager2.INSTANCE.getMediaConfig().getCurrentPosition();
        again(player, R.id.ib_next);
        again(player, R.id.ib_next);
        // Two forward steps add 20 s; for example a start of 0 becomes 20000 ms, and one back step
        // then shows the formatted 10000 ms.
        assertEquals(start + 20_000, AudioPlayerManager2.INSTANCE.getMediaConfig().getCurrentPosition());
        again(player, R.id.ib_last);
        assertEquals(TimeUtils.formatTime(start + 10_000), position(player));

        tab(player, "预听");
        again(player, R.id.ib_play);
        // Two clicks start and pause the preview, so the media config switches to the preview and
        // then stays put.
        again(player, R.id.ib_play);
        assertTrue(AudioPlayerManager2.INSTANCE.isPreviewMedia());
        again(player, R.id.ib_next); // the sentences start at 0, 3, 6 s
        again(player, R.id.ib_next);
        // From 0, two steps reach the third sentence at 6 s; one step back shows 00:03.
        assertEquals(6_000, AudioPlayerManager2.INSTANCE.getMediaConfig().getCurrentPosition());
        again(player, R.id.ib_last);
        assertEquals("00:03", position(player));
    }

    /** The content of the popup the screen keeps in the field named, laid out as its window would. */
    static BasePopupWindow popup(AudioPlayActivity player, String field) throws Exception {
        // Reads the popup from the activity's private field of that name.
        Field popup = AudioPlayActivity.class.getDeclaredField(field);
        popup.setAccessible(true);
        BasePopupWindow window = (BasePopupWindow) popup.get(player);
        View content = window.getContentView();
        // Width exactly 720 and height at most 1280, then laid out at the measured height, so its
        // rows exist and can be clicked without showing the window.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 720, content.getMeasuredHeight());
        return window;
    }

    @Test
    public void theCourseListShowsTheAlbumAndSwitchesTheLesson() throws Exception {
        AudioPlayActivity player = open("8101", "8001");
        click(player, R.id.ib_setting); // on the 讲解 tab: the album's courses
        View list = popup(player, "courseListPopup").getContentView();
        assertEquals("课程列表（3）", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView courses = list.findViewById(R.id.rv_courses);
        // All three courses are laid out as rows, so child 1 is the second course.
        assertEquals(3, courses.getChildCount());
        courses.getChildAt(1).performClick();
        // Clicking the second course loads 8102 into the same screen.
        TestServer.idleUntil(() -> player.getDataBean() != null && "8102".equals(player.getDataBean().getCourseGoodsId()));
    }

    @Test
    public void theSettingsTextSizeAndSkinTakeEffect() throws Exception {
        AudioPlayActivity player = open("8101", "8001");
        // The paragraph text size before the setting changes.
        int size = textSize(player);
        click(player, R.id.ib_more);
        BasePopupWindow settings = popup(player, "courseSettingPopup");
        View sheet = settings.getContentView();
        ((ViewGroup) sheet.findViewById(R.id.ll_text_size)).getChildAt(4).performClick(); // 大
        ((ViewGroup) sheet.findViewById(R.id.ll_skin)).getChildAt(1).performClick(); // 夜间
        settings.dismiss(); // a tap outside the sheet
        // One idle second lets the dismiss handlers apply the chosen size and skin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The back-step button now uses the dark skin's icon.
        assertEquals(R.drawable.ic_skin_last_dark, icon(player.findViewById(R.id.ll_buttons), R.id.ib_last));
        int larger = textSize(player);
        assertTrue(larger > size);
    }

    @Test
    public void thePreviewsStepSettingsReloadThePreview() throws Exception {
        AudioPlayActivity player = open("8101", "8001");
        tab(player, "预听");
        click(player, R.id.ib_setting); // on the 预听 tab: the learning steps
        View sheet = popup(player, "advancesSettingDialog").getContentView();
        ((ViewGroup) sheet.findViewById(R.id.ll_repeat)).getChildAt(1).performClick(); // 2遍
        sheet.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AudioDataBuilder.TYPE_PREVIEW_ADVANCES, AudioPlayerManager2.INSTANCE.getMediaConfig().getType());
        // With the steps on and repeat set to 2, the preview reloads as TYPE_PREVIEW_ADVANCES with
        // repeat 2.
        assertEquals(2, AudioPlayerManager2.INSTANCE.getMediaConfig().getRepeat());

        // again() lets the settings button pass the fast-click guard a second time.
        again(player, R.id.ib_setting);
        sheet = popup(player, "advancesSettingDialog").getContentView();
        sheet.findViewById(R.id.sw_advances).performClick(); // the steps off: the preview plays straight through
        sheet.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the steps off, the preview reloads as plain TYPE_PREVIEW.
        assertEquals(AudioDataBuilder.TYPE_PREVIEW, AudioPlayerManager2.INSTANCE.getMediaConfig().getType());
    }

    static int icon(View view, int id) {
        // Returns the resource id the image's drawable was loaded from, so icons compare as
        // resource ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The size (px) the lesson's first paragraph on screen draws in. */
    static int textSize(AudioPlayActivity player) throws Exception {
        View screen = player.getWindow().getDecorView();
        // Two passes: the first binds the rows, and the second lets their texts take the size they
        // bound with.
        for (int pass = 0; pass < 2; pass++) { // the rows bind, then their texts take their size
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
        }
        // The size is read from CustomTextView's private textSize field by reflection.
        Field size = CustomTextView.class.getDeclaredField("textSize");
        size.setAccessible(true);
        return size.getInt(firstParagraph(player.findViewById(R.id.rv_learn)));
    }

    static View firstParagraph(View view) {
        // Depth-first: returns the first tv_content with a positive height, meaning it is laid
        // out, or null if there is none.
        if (view.getId() == R.id.tv_content && view.getHeight() > 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstParagraph(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theShareSheetOffersTheCourseAndTheClockInCardShowsWhatWasLearnt() throws Exception {
        // The clock-in happens before the screen opens, so the card shows what was learnt on that
        // earlier visit.
        AudioApi.clockIn(userId, "8101"); // clocked in on an earlier visit
        AudioPlayActivity player = open("8101", "8001");
        click(player, R.id.ib_share);
        View sheet = popup(player, "sharePopup").getContentView();
        assertEquals("请朋友听", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());

        click(player, R.id.tv_take_card);
        // Taking the card starts AudioShareActivity, which is built from that intent to read its
        // texts.
        Intent card = shadowOf(player).getNextStartedActivity();
        assertEquals(AudioShareActivity.class.getName(), card.getComponent().getClassName());
        AudioShareActivity share = Robolectric.buildActivity(AudioShareActivity.class, card).setup().get();
        assertEquals("新概念英语第一册", ((TextView) share.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("对不起！怎么用英语说", ((TextView) share.findViewById(R.id.tv_question_one)).getText().toString());
        assertEquals("非常感谢！怎么用英语说", ((TextView) share.findViewById(R.id.tv_question_two)).getText().toString());
    }

    /** The notification the service shows now, as drawn. */
    static View shown(PlayerNotificationService service) {
        // Returns null until the service has shown a foreground notification.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Application app = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into real views inside a throwaway parent.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    /** Whether the notification's play button shows the player's state (pause while playing). */
    static boolean mirrorsThePlayer(PlayerNotificationService service) {
        View shown = shown(service);
        // Passes when the play icon is the pause image while playing, or the play image while not
        // playing.
        return shown != null && icon(shown, R.id.iv_play) == (AudioPlayerManager2.INSTANCE.isPlaying() ? R.mipmap.ic_pause : R.mipmap.ic_play);
    }

    @Test
    public void theNotificationMirrorsTheLessonPlayingOnTheScreen() {
        AudioPlayActivity player = open("8101", "8001");
        click(player, R.id.ib_play);
        // Robolectric only records started services, so the service is built and started from the
        // captured intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        PlayerNotificationService service = Robolectric.buildService(PlayerNotificationService.class, started).create().startCommand(0, 1).get();
        TestServer.idleUntil(() -> mirrorsThePlayer(service));
        assertEquals(player.getDataBean().getExplain().getCourseTitle(), ((TextView) shown(service).findViewById(R.id.tv_title)).getText().toString());

        // the toggle (pause, or play again where Robolectric's audio output has ended the course) shows in it too
        Notification before = shadowOf(service).getLastForegroundNotification();
        click(player, R.id.ib_play);
        TestServer.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != before && mirrorsThePlayer(service));
    }
}
