package com.melrolor.upward.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrolor.upward.utils.UserUtils;

/**
 * The player notification's buttons (NotificationPlayer): the action com.melrolor.upward.managers.NotificationButtonReceiver
 * with extra "extraData" = notificationClose, notificationPause, notificationPlay, notificationCollect or
 * notificationCancelCollect, each driving AudioPlayerManager2.
 */
public class NotificationButtonReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.melrolor.upward.managers.NotificationButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        String button = intent.getStringExtra("extraData");
        if (button == null) {
            return;
        }
        AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
        switch (button) {
            case "notificationClose":
                // hidden first, so the pause below doesn't build the notification again
                NotificationPlayer.INSTANCE.hideNotification();
                player.pause();
                context.stopService(new Intent(context, PlayerNotificationService.class));
                break;
            case "notificationPause":
                player.pause();
                break;
            case "notificationPlay":
                player.play();
                break;
            case "notificationCollect":
            case "notificationCancelCollect":
                // collecting is per user: logged out, the button does nothing
                if (UserUtils.isLogin()) {
                    player.collect("notificationCollect".equals(button));
                }
                break;
        }
    }
}
