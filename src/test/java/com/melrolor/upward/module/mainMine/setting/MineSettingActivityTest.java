/*
 * Checks the settings screen and the reminder screens that feed it. The first test seeds a cache
 * file and reminder preferences, then checks the cache size, the shown time, cleaning the cache
 * and logging out. The second sets a reminder through AlarmStudySettingActivity and reads it back
 * from settings, the notify screen and the server. It then turns the reminder off again. Each
 * screen is built fresh, so it reads what the previous screen left behind.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the cache's size and its cleaning, the study reminder's time, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void theCacheIsCleanedTheReminderShownAndTheUserLoggedOut() throws Exception {
        Mine.logIn("13800010007");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_cache.bin");
        // A 300 KiB file in the cache dir gives the size label something to count and the cleaning
        // something to delete.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        // The reminder state is written to preferences before the screen is created, and the
        // screen shows it as the next assertions check.
        SpUtils.put("key_alarm_study_open_status", 0);
        SpUtils.put("key_alarm_study_selected_timer", "20:30");
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class, new Intent().putExtra("extraData", false)).setup().get();
        TextView size = settings.findViewById(R.id.tvCleanCache);
        String before = size.getText().toString();
        assertEquals("20:30", ((TextView) settings.findViewById(R.id.mTvAlarmTimer)).getText().toString());
        // The reminder time sits inside the notification setting row.
        assertEquals(settings.findViewById(R.id.llNotificationSetting), settings.findViewById(R.id.mTvAlarmTimer).getParent());

        Mine.click(settings.findViewById(R.id.ll_clean_cache));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.click(ask.getContentView().findViewById(R.id.tv_confirm));
        assertEquals("缓存已清除", Mine.toast());
        assertFalse(cached.exists());
        // The size label changes once the file is gone.
        assertNotEquals(before, size.getText().toString());

        Mine.click(settings.findViewById(R.id.tv_logout));
        PopupWindow logout = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.click(logout.getContentView().findViewById(R.id.tv_confirm));
        assertFalse(UserUtils.isLogin());
        // Logging out opens LoginActivity and finishes the settings screen.
        assertEquals(LoginActivity.class.getName(), Mine.opened(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theStudyReminderIsSetAndShownInSettings() throws Exception {
        Mine.logIn("13800010013");
        AlarmStudySettingActivity alarm = Robolectric.buildActivity(AlarmStudySettingActivity.class, new Intent()).setup().get();
        Mine.click(alarm.findViewById(R.id.switch_alarm));
        Mine.click(alarm.findViewById(R.id.switch_alarm));
        // The hour and minute are fed straight to the screen's onSelect callback with the picker
        // view, the value and its label.
        alarm.onSelect(alarm.findViewById(R.id.picker_hour), 20, "20时");
        alarm.onSelect(alarm.findViewById(R.id.picker_minute), 5, "5分");
        // The screen is left through back, and the screens built next read the saved choice.
        Mine.click(alarm.findViewById(R.id.backView));
        assertTrue(alarm.isFinishing());
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class, new Intent().putExtra("extraData", false)).setup().get();
        // Settings shows the time zero-padded as 20:05, and the notify screen adds 每天 in front.
        assertEquals("20:05", ((TextView) settings.findViewById(R.id.mTvAlarmTimer)).getText().toString());
        NotifySettingActivity notify = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertEquals("每天 20:05", ((TextView) notify.findViewById(R.id.tv_alarm_state)).getText().toString());
        TestServer.idleUntil(() -> {
            try {
                // The server keeps the minute unpadded, as 20:5; a failed fetch just means the
                // poll tries again.
                return "20:5".equals(Mine.call("v1/user/studyAlarm", "{}", UserUtils.getToken()).getAsJsonObject("data").get("time").getAsString());
            } catch (Exception e) {
                return false;
            }
        });

        AlarmStudySettingActivity off = Robolectric.buildActivity(AlarmStudySettingActivity.class, new Intent()).setup().get();
        // After one more tap on a new screen, settings shows no time.
        Mine.click(off.findViewById(R.id.switch_alarm));
        Mine.click(off.findViewById(R.id.backView));
        settings = Robolectric.buildActivity(MineSettingActivity.class, new Intent().putExtra("extraData", false)).setup().get();
        assertEquals("", ((TextView) settings.findViewById(R.id.mTvAlarmTimer)).getText().toString());
    }
}
