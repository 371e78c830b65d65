/*
 * Plays a course through MediaPlaylistManager, takes the service intent the app started, and
 * creates PlayerNotificationService from it by hand to inspect its foreground notification. The
 * notification's RemoteViews are inflated into a real view, so its title can be compared with the
 * current media config and its play and close buttons clicked. After each click the test waits on
 * the player's state before the next step. After the pause it also waits for a new notification.
 * The player singleton is reset after the test.
 */
package com.melrolor.upward.managers;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.global.PlayerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a course starts the player notification: it shows the course, and its buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPlayerTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    @After
    public void stop() {
        AudioPlayerManager2.INSTANCE.reset();
    }

    @Test
    public void theNotificationShowsThePlayingCourseAndItsButtonsPausePlayAndClose() throws Exception {
        // playMode is static and may be left over from an earlier test, so it is set before
        // playing.
        PlayerState.playMode = 65558;
        MediaPlaylistManager playlist = new MediaPlaylistManager();
        playlist.cacheLessonDetail(AudioPlayerManager2Test.detail("8102"));
        playlist.playMedia(1, playlist.getMediaConfigs().get(1), true);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services instead of running them. So the intent is taken
        // here and the service is driven through create and startCommand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerNotificationService.class.getName(), started.getComponent().getClassName());
        PlayerNotificationService service = Robolectric.buildService(PlayerNotificationService.class, started).create().startCommand(0, 1).get();
        // The notification appears only after the service's own work on the looper, so the test
        // waits for it.
        TestServer.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null);

        Notification shown = shadowOf(service).getLastForegroundNotification();
        // Applying contentView inflates the RemoteViews, so findViewById and performClick work on
        // it as on an ordinary layout.
        View view = shown.contentView.apply(app, new FrameLayout(app));
        String title = AudioPlayerManager2.INSTANCE.getMediaConfig().getName();
        assertEquals(title, ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        view.findViewById(R.id.iv_play).performClick();
        TestServer.idleUntil(() -> !AudioPlayerManager2.INSTANCE.isPlaying());

        // Waits until the service posts a notification other than the one shown, then inflates
        // that one before tapping play again.
        TestServer.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != shown);
        view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.iv_play).performClick();
        TestServer.idleUntil(AudioPlayerManager2.INSTANCE::isPlaying);

        view.findViewById(R.id.iv_close).performClick();
        // Close is expected to leave the foreground state, stop playback and stop the service.
        TestServer.idleUntil(() -> shadowOf(service).isForegroundStopped());
        assertFalse(AudioPlayerManager2.INSTANCE.isPlaying());
        assertEquals(PlayerNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
