/*
 * Shows the playing course as an ongoing foreground notification with custom layouts for cover,
 * title, author and close, play/pause and collect buttons. updateNotification is the entry point:
 * it needs a service from setService, loads the cover with Glide, builds the views from
 * mediaConfig, then passes the notification to startForeground. Each button sends a broadcast to
 * NotificationButtonReceiver.ACTION inside this package, told apart by an extra. As a
 * MediaPlaybackCallback registered with AudioPlayerManager2, it stores config and play-state
 * changes and rebuilds only while isNotificationShown is true; hideNotification removes the
 * notification and clears that flag.
 */
package com.melrolor.upward.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.LogUtils;

/**
 * 播放器通知栏
 */
public enum NotificationPlayer implements MediaPlaybackCallback {

    /**
     * The single instance; its constructor runs on first access and registers it with the player
     * manager.
     */
    INSTANCE;

    private Context context;
    /**
     * Last config accepted by setMediaConfig; buildNotificationViews reads title, author and
     * collect state from it, and updateCollectState edits it in place.
     */
    private MediaConfigBean mediaConfig;
    /**
     * Must be set through setService before updateNotification does anything; startForeground and
     * stopForeground are called on it.
     */
    private Service service;
    /**
     * Last play state from onPlayStatusChange; chooses the play button's broadcast extra and
     * request code.
     */
    private boolean isPlaying;
    /**
     * Copied from mediaConfig at each build; chooses the collect button's broadcast extra and
     * request code.
     */
    private boolean isCollected;
    private NotificationManager notificationManager;
    /**
     * While false, setMediaConfig, updateCollectState and onPlayStatusChange only store their
     * values and do not rebuild.
     */
    private boolean isNotificationShown;//是否显示播放器通知栏
    /**
     * Last built notification, the one handed to startForeground.
     */
    private Notification notification;

    NotificationPlayer() {
        // The application context is held, so this singleton keeps no reference to an activity.
        context = UpWardApplication.getInstance();
        //noinspection ConstantConditions
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From here on, this enum receives config, play-state and paragraph-index callbacks from
        // the player manager.
        AudioPlayerManager2.INSTANCE.addMediaPlaybackCallback(this);
    }

    /**
     * 加载封面
     */
    private void loadCoverBitmap(final BitmapCallback callback) {
        // The cover follows the player manager's current config, not the mediaConfig field; with
        // no config the callback never runs and no notification is built.
        MediaConfigBean bean = AudioPlayerManager2.INSTANCE.getMediaConfig();
        if (bean == null) {
            return;
        }
        // A downloaded course loads its cover from a local path built from its goods ids; any
        // other course loads its icon URL.
        if (bean.isDownload()) {
            String path = StoragePaths.getCoverPath(bean.getAlbumGoodsId(), bean.getCourseGoodsId());
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .error(R.mipmap.app_icon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                callback.onBitmapLoaded(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // No cover: the notification is built all the same, with the layout's own picture.
                            if (callback != null) {
                                callback.onBitmapLoaded(null);
                            }
                        }
                    });
            return;
        }
        // Same callbacks as the downloaded branch: the bitmap on success, null on failure.
        Glide.with(context)
                .asBitmap()
                .load(bean.getIconUrl())
                .error(R.mipmap.app_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onBitmapLoaded(null);
                        }
                    }
                });
    }

    /**
     * 点击通知栏, 打开app
     */
    private PendingIntent createContentIntent(int flags) {
        try {
            Intent intent = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
            // FLAG_IMMUTABLE is always added to the caller's flags, since recent Android versions
            // require every PendingIntent to declare whether it is mutable.
            int intentFlags = flags | PendingIntent.FLAG_IMMUTABLE;
            PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, intentFlags);
            // Wraps this app's launch intent with request code 0, so tapping the notification
            // opens the app's launcher screen.
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, intentFlags);
            PushAutoTrackHelper.hookPendingIntentGetActivity(activity, context, 0, intent, intentFlags);
            return activity;
        } catch (Exception e) {
            // On any exception this logs, reports the error through CrashReport and returns null,
            // and the notification is then built with no tap action.
            LogUtils.d(">>>>>>>>getDefaultIntent" + e.toString());
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Builds the collapsed and expanded views with the same content from mediaConfig and the given
     * cover, attaches a broadcast to each button, then shows the result.
     */
    private void buildNotificationViews(Bitmap bitmap) {
        LogUtils.d(">>>>>>>>getContentView mConfigBean:" + mediaConfig);
        if (mediaConfig == null) {
            //没有获取到数据,就不去显示通知栏
            return;
        }
        RemoteViews compat = new RemoteViews(UpWardApplication
                .getInstance().getPackageName(), R.layout.notification_player_small);
        RemoteViews notification = new RemoteViews(UpWardApplication
                .getInstance().getPackageName(), R.layout.notification_player);

        // A null cover leaves the picture defined in the layout.
        if (bitmap != null) {
            compat.setImageViewBitmap(R.id.iv_icon, bitmap);
            notification.setImageViewBitmap(R.id.iv_icon, bitmap);
        }
        compat.setTextViewText(R.id.tv_title, mediaConfig.getName());
        notification.setTextViewText(R.id.tv_title, mediaConfig.getName());
        compat.setTextViewText(R.id.tv_author, mediaConfig.getAuthor());
        notification.setTextViewText(R.id.tv_author, mediaConfig.getAuthor());

        // The play icon reads the player manager's current state.
        if (AudioPlayerManager2.INSTANCE.isPlaying()) {
            compat.setImageViewResource(R.id.iv_play, R.mipmap.ic_pause);
            notification.setImageViewResource(R.id.iv_play, R.mipmap.ic_pause);
        } else {
            compat.setImageViewResource(R.id.iv_play, R.mipmap.ic_play);
            notification.setImageViewResource(R.id.iv_play, R.mipmap.ic_play);
        }

        // Refreshed here because the collect button's intent below is chosen from it.
        isCollected = mediaConfig.isCollect();
        if (mediaConfig.isCollect()) {
            compat.setImageViewResource(R.id.iv_collect, R.mipmap.icon_collect_red);
            notification.setImageViewResource(R.id.iv_collect, R.mipmap.icon_collect_red);
        } else {
            compat.setImageViewResource(R.id.iv_collect, R.mipmap.icon_collect);
            notification.setImageViewResource(R.id.iv_collect, R.mipmap.icon_collect);
        }

        // Each button action has its own request code (close 1, pause 2, play 3, cancel collect 4,
        // collect 5) because all the intents share one action and PendingIntent matching ignores
        // extras; with FLAG_UPDATE_CURRENT a shared code would overwrite another button's extra.
        int requestCode = 1;
        Intent close = new Intent(NotificationButtonReceiver.ACTION);
        // setPackage keeps the broadcast inside this app's package.
        close.setPackage(context.getPackageName());
        // The receiver tells the buttons apart by the "extraData" extra.
        close.putExtra("extraData", "notificationClose");
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent btnClose = PendingIntent.getBroadcast(context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnClose, context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        compat.setOnClickPendingIntent(R.id.iv_close, btnClose);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        btnClose = PendingIntent.getBroadcast(context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnClose, context, requestCode, close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setOnClickPendingIntent(R.id.iv_close, btnClose);

        Intent playOrPause = new Intent(NotificationButtonReceiver.ACTION);
        playOrPause.setPackage(context.getPackageName());
        // While playing, the button sends a pause request; while paused, a play request.
        if (isPlaying) {
            playOrPause.putExtra("extraData", "notificationPause");
        } else {
            playOrPause.putExtra("extraData", "notificationPlay");
        }
        requestCode = isPlaying ? 2 : 3;
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent btnPlayOrPause = PendingIntent.getBroadcast(context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnPlayOrPause, context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        compat.setOnClickPendingIntent(R.id.iv_play, btnPlayOrPause);
        requestCode = isPlaying ? 2 : 3;
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        btnPlayOrPause = PendingIntent.getBroadcast(context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnPlayOrPause, context, requestCode, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setOnClickPendingIntent(R.id.iv_play, btnPlayOrPause);

        Intent collection = new Intent(NotificationButtonReceiver.ACTION);
        collection.setPackage(context.getPackageName());
        // A collected course gets a cancel-collect button, any other course gets a collect button.
        if (isCollected) {
            collection.putExtra("extraData", "notificationCancelCollect");
        } else {
            collection.putExtra("extraData", "notificationCollect");
        }
        requestCode = isCollected ? 4 : 5;
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent btnCollection = PendingIntent.getBroadcast(context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnCollection, context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        compat.setOnClickPendingIntent(R.id.iv_collect, btnCollection);

        requestCode = isCollected ? 4 : 5;
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        btnCollection = PendingIntent.getBroadcast(context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(btnCollection, context, requestCode, collection, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setOnClickPendingIntent(R.id.iv_collect, btnCollection);
        showForegroundNotification(compat, notification);
    }

    /**
     * Builds the notification for the running Android version and attaches it to the service as
     * its foreground notification.
     */
    private void showForegroundNotification(RemoteViews compat, RemoteViews notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel;
            // lights, vibration and sound are off so frequent rebuilds stay silent.
            NotificationChannel notificationChannel = new NotificationChannel("notification_channel",
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("通知栏");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            // Only from Android O on is the expanded view set; setOnlyAlertOnce and setOngoing
            // keep updates quiet and stop the user from swiping the notification away.
            this.notification = new NotificationCompat.Builder(context, "notification_channel")
                    .setSmallIcon(R.mipmap.app_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(createContentIntent(PendingIntent.FLAG_UPDATE_CURRENT))
                    .setCustomContentView(compat)
                    .setCustomBigContentView(notification)
                    .setOnlyAlertOnce(true).setPriority(Notification.PRIORITY_MAX)
                    .setTicker("正在播放")
                    .setOngoing(true)
                    .setChannelId(notificationChannel.getId())
                    .build();
        } else {
            // Between Jelly Bean and O only the collapsed custom view is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.notification = new NotificationCompat.Builder(context, "notification_channel")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentIntent(createContentIntent(PendingIntent.FLAG_UPDATE_CURRENT))
                        .setCustomContentView(compat)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setOnlyAlertOnce(true)
                        .setTicker("正在播放")
                        .setOngoing(true)
                        .build();
            } else {
                // Versions before Jelly Bean take the collapsed view through setContent.
                this.notification = new NotificationCompat.Builder(context, "notification_channel")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentIntent(createContentIntent(PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContent(compat)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setTicker("正在播放")
                        .setOngoing(true)
                        .build();
            }
        }
        try {
            // The fixed id 10003 makes each rebuild replace the same foreground notification; an
            // exception is printed and reported instead of thrown.
            service.startForeground(10003, this.notification);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        isNotificationShown = true;
        LogUtils.d(">>>>>>>>显示通知栏播放器");
    }

    @Override
    public void setMediaConfig(MediaConfigBean config) {
        // The same course goods id means no rebuild. config must be non-null.
        if (mediaConfig != null && TextUtils.equals(mediaConfig.getCourseGoodsId(), config.getCourseGoodsId())) {
            return;
        }
        // While the notification is hidden the config is only stored, and the next
        // updateNotification uses it.
        mediaConfig = config;
        if (!isNotificationShown) {
            return;
        }
        updateNotification();
    }

    /**
     * 更新收藏状态
     */
    public void updateCollectState(boolean collect) {
        // The flag is written into the config object this enum holds, so the next build shows the
        // new icon and button.
        if (mediaConfig == null) {
            return;
        }
        mediaConfig.setCollect(collect);
        if (!isNotificationShown) {
            return;
        }
        updateNotification();
    }

    /**
     * 隐藏通知栏
     */
    public void hideNotification() {
        if (service == null) {
            return;
        }
        // stopForeground(true) also removes the notification; after the flag is cleared, callbacks
        // stop rebuilding until updateNotification shows it again.
        service.stopForeground(true);
        isNotificationShown = false;
    }

    /**
     * 设置要显示通知栏的服务
     */
    public void setService(Service service) {
        this.service = service;
    }

    /**
     * 更新通知栏显示信息
     */
    public void updateNotification() {
        // Unlike the callbacks, this builds even when the notification is not shown yet, so it is
        // the path that first shows it.
        LogUtils.d(">>>>>>>>showNotification mService:" + service);
        if (service == null) {
            return;
        }
        // The views are built in Glide's callback, so the notification appears or changes only
        // after the cover loads or fails.
        loadCoverBitmap(bitmap -> buildNotificationViews(bitmap));
    }

    @Override
    public void onPlayStatusChange(boolean isPlaying) {
        // An unchanged state returns early, so repeated callbacks cause no rebuild.
        if (isPlaying == this.isPlaying) {
            return;
        }
        this.isPlaying = isPlaying;
        if (!isNotificationShown) {
            return;
        }
        updateNotification();
    }

    /**
     * Receives the loaded cover, or null when loading failed, so the build still runs with the
     * layout's own picture.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    @Override
    public void onPlayIndexChange(int position, int parasgraphSize) {
        
    }
}
