package com.melrolor.upward.managers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * The foreground service that carries the player notification (NotificationPlayer) while a course plays, so playback
 * goes on with the app in the background. AudioPlayerManager2 starts it when a course starts playing; the
 * notification's close button stops it.
 */
public class PlayerNotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationPlayer.INSTANCE.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationPlayer.INSTANCE.updateNotification();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NotificationPlayer.INSTANCE.hideNotification();
        NotificationPlayer.INSTANCE.setService(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
