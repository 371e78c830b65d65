/*
 * Keeps one daily reminder alarm. schedule() cancels whatever alarm is set, then sets a repeating
 * wake-up alarm at the next occurrence of the time, but only for status 0 with a time that parses.
 * Each firing reaches onReceive, which posts the reminder when the app may notify. parse and
 * nextTrigger work only on the text and the time passed in. The same PendingIntent from
 * alarmIntent is used both to set and to cancel, which lets a later call replace or remove the
 * earlier alarm.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

/**
 * The daily study reminder: schedule() sets (status 0) or cancels (status 1) a repeating alarm at the chosen time
 * of day, and the alarm posts the reminder notification, whose tap opens the app.
 */
public class StudyAlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "study_alarm";
    /**
     * A fixed id, so a new day's reminder replaces one that is still showing instead of adding a
     * second.
     */
    private static final int NOTIFICATION_ID = 0x5a1;

    /** status 0 = on at time "H:M" (hour 0-23, minute 0-59), anything else = off. */
    public static void schedule(Context context, int status, String time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        PendingIntent alarm = alarmIntent(context);
        // Cancelled first in every case, so turning the reminder off, changing the time or passing
        // a bad time all leave no old alarm behind.
        alarmManager.cancel(alarm);
        int[] hourMinute = parse(time);
        // parse rejects text such as "" or "24:00", so bad text is treated the same as off.
        if (status != 0 || hourMinute == null) return;
        // At 21:30 with time "8:5", nextTrigger gives 08:05 tomorrow, and the alarm then repeats
        // every day after that.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTrigger(hourMinute[0], hourMinute[1], System.currentTimeMillis()),
                AlarmManager.INTERVAL_DAY, alarm);
    }

    /** "8:5" -> {8, 5}; null for text that is no time of day. */
    static int[] parse(String time) {
        if (time == null) return null;
        String[] parts = time.split(":");
        // "8:05:00" splits into three parts and is rejected, while " 8 : 05 " is trimmed to {8,
        // 5}.
        if (parts.length != 2) return null;
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return null;
            return new int[]{hour, minute};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The next moment at hour:minute after now: today, or tomorrow when it has passed. */
    static long nextTrigger(int hour, int minute, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed. Setting 9:30 at exactly 9:30:00.000 first fires
        // tomorrow.
        if (calendar.getTimeInMillis() <= now) calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, StudyAlarmReceiver.class);
        // Request code 0 and an intent for this class. Because schedule's set and cancel use the
        // same values, they refer to the same PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // With notifications turned off, the alarm still fires each day but posts nothing.
        if (!manager.areNotificationsEnabled()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (system != null) {
                // On Android 8.0 and later a notification shows only on an existing channel, so
                // the channel is created before each post.
                system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification still shows, but tapping it only dismisses it.
        PendingIntent open = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle("学习提醒")
                .setContentText("到学习时间啦，今天也来学一课吧")
                .setAutoCancel(true)
                .setContentIntent(open);
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException noPermission) {
            // Notifications were turned off between the check and the post.
        }
    }
}
