/*
 * Drives the AudioPlayerManager2 singleton through MediaPlaylistManager, using course details
 * fetched from TestServer, and logs every PlayerListener call as a line of text in heard.
 * startCourse builds an album of the given courses, starts item 1 of the playlist and reports a
 * 3000 ms duration through the engine's own callback. engineSays is later used the same way to
 * report completion. The tests check pause, seeking with clamping at 0, speed, and what completion
 * does under three playMode values. Both managers are singletons, so after each test the listener
 * is removed and the player reset.
 */
package com.melrolor.upward.managers;

import com.google.gson.Gson;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.PlayerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A course's audio, served by the stand-in server, played through AudioPlayerManager2 over the real ExoPlayer engine
 * (it decodes the server's WAV under Robolectric; the clock moves only as the test idles it).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerManager2Test {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    static final AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
    static final AudioPlayerManager engine = AudioPlayerManager.INSTANCE;
    final List<String> heard = new ArrayList<>();
    /**
     * A dynamic proxy implements every PlayerListener method at once. Each call is logged as its
     * method name plus its last argument as described, for example "onDuration 3000" or
     * "onPlayStatusChange false".
     */
    final PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
            new Class<?>[]{PlayerListener.class}, (proxy, method, args) -> {
                // Object methods such as hashCode and toString go to the test instance instead of
                // being logged.
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                heard.add(method.getName() + (args == null ? "" : " " + describe(args[args.length - 1])));
                return null;
            });

    @After
    public void stop() {
        player.removePlayerListener(listener);
        player.reset();
    }

    private static String describe(Object arg) {
        // Course objects are shown by their courseGoodsId, as in "onCourseChange 8102". Any other
        // value goes through String.valueOf, giving for example "2000" or "true".
        return arg instanceof CourseListBean.DataBean ? ((CourseListBean.DataBean) arg).getCourseGoodsId()
                : arg instanceof LessonDetailBean ? ((LessonDetailBean) arg).getData().getCourseGoodsId() : String.valueOf(arg);
    }

    /**
     * What the engine tells the player (the ExoPlayer callbacks it turns into these). ExoPlayer decodes the server's
     * WAV under Robolectric only for the first test of a JVM (its playback thread does not outlive Robolectric's
     * looper reset), so the tests say the duration and the end through the engine's own callback.
     */
    static AudioPlayerManager.AudioPlayerCallback engineSays() throws Exception {
        // Reads the engine's private listener field by reflection. Calling the callback it holds
        // mimics what ExoPlayer would report.
        Field listener = AudioPlayerManager.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (AudioPlayerManager.AudioPlayerCallback) listener.get(engine);
    }

    static LessonDetailBean detail(String courseGoodsId) throws Exception {
        // Posts courseGoodsId as JSON straight to the course-detail endpoint and parses the answer
        // with Gson. This bypasses the app's request path and blocks the test thread.
        Request request = new Request.Builder().url(ApiUrls.baseUrl + ApiUrls.COURSE_DETAIL).post(RequestBody.create(
                MediaType.get("application/json"), "{\"courseGoodsId\":\"" + courseGoodsId + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), LessonDetailBean.class);
        }
    }

    /** Starts a course's explanation as the course screen does: its detail cached in a playlist over the album's courses. */
    MediaPlaylistManager startCourse(String courseGoodsId, String... album) throws Exception {
        List<CourseListBean.DataBean> courses = new ArrayList<>();
        for (String id : album) {
            CourseListBean.DataBean course = new CourseListBean.DataBean();
            course.setCourseGoodsId(id);
            courses.add(course);
        }
        MediaPlaylistManager playlist = new MediaPlaylistManager();
        playlist.setAlbumId("8001");
        playlist.setCourseId(courseGoodsId);
        playlist.cacheLessonDetail(detail(courseGoodsId));
        // The album list of DataBeans carrying only IDs is what a completion moves along to find
        // the next course.
        playlist.updateCourseList(courses);
        playlist.addPlaybackListener(listener);
        playlist.playMedia(1, playlist.getMediaConfigs().get(1), true);
        // Reports a duration of 3000 ms, so later seeks and completions work against a known
        // length.
        engineSays().onDuration(3000);
        return playlist;
    }

    @Test
    public void aCoursePlaysPausesSeeksAndGoesOnToTheNextCourseInListOrder() throws Exception {
        // playMode is a static that outlives each test, so it is set before starting. Under 65559
        // the test expects a completion to load the next course in album order.
        PlayerState.playMode = 65559;
        startCourse("8101", "8101", "8102");
        // The engine's source is the base URL plus media/audio/, the course ID and .mp3.
        assertEquals(ApiUrls.baseUrl + "media/audio/8101.mp3", engine.getSource());
        assertTrue(player.isPlaying());
        assertTrue(heard.containsAll(Arrays.asList("onPlayStatusChange true", "onDuration 3000")));

        player.pause();
        assertFalse(player.isPlaying());
        assertTrue(heard.contains("onPlayStatusChange false"));
        player.seekTo(2000);
        assertTrue(heard.contains("onPlayProgress 2000"));
        // Seeking back 10 s from 2000 ms is expected to stop at 0 rather than go negative.
        engine.seekBy(-10_000);
        assertTrue(heard.contains("onPlayProgress 0"));
        engine.setSpeed(1.5f);
        assertEquals(1.5f, engine.getSpeed(), 0f);

        player.play();
        // Clearing heard makes the completion's first event land at index 0, which the next
        // assertion reads.
        heard.clear();
        engineSays().onPlayComplete();
        assertEquals("onComplete 1", heard.get(0));
        assertTrue(heard.toString(), heard.contains("onLoadingNewCourse 8102"));
        // The next course's detail comes back from the server on another thread, so the looper
        // runs until onCourseChange arrives.
        TestServer.idleUntil(() -> heard.contains("onCourseChange 8102"));
        assertEquals("8102", player.getCourseGoodsId());
        assertEquals(ApiUrls.baseUrl + "media/audio/8102.mp3", engine.getSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theLastCourseGoesOnToTheFirstLoopModeRepeatsAndStopModeStops() throws Exception {
        PlayerState.playMode = 65559;
        // Starting on 8102, the last course of the album, the completion is expected to wrap
        // around to 8101.
        startCourse("8102", "8101", "8102");
        engineSays().onPlayComplete();
        TestServer.idleUntil(() -> heard.contains("onCourseChange 8101"));
        assertEquals("8101", player.getCourseGoodsId());

        // Resetting between the three parts lets each part start a fresh course on the same
        // singleton.
        player.reset();
        heard.clear();
        PlayerState.playMode = 65557;
        startCourse("8101", "8101", "8102");
        // Seeking to 2500 first means the later progress-0 event can only come from the completion
        // rewinding.
        player.seekTo(2500);
        engineSays().onPlayComplete();
        assertTrue(heard.contains("onPlayProgress 0"));
        assertTrue(player.isPlaying());
        // With no onLoadingNewCourse event, the same course stayed current under 65557 instead of
        // moving on.
        assertTrue(filter("onLoadingNewCourse").isEmpty());

        player.reset();
        heard.clear();
        PlayerState.playMode = 65558;
        startCourse("8101", "8101", "8102");
        player.seekTo(2500);
        engineSays().onPlayComplete();
        // Under 65558 the completion is expected to stop playback and leave the position at 0,
        // again without loading another course.
        assertFalse(player.isPlaying());
        assertEquals(0, player.getMediaConfig().getCurrentPosition());
        assertTrue(filter("onLoadingNewCourse").isEmpty());
    }

    private List<String> filter(String prefix) {
        List<String> found = new ArrayList<>();
        for (String event : heard) if (event.startsWith(prefix)) found.add(event);
        return found;
    }
}
