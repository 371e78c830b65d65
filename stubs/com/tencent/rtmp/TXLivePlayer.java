/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.TXLivePlayer (no registry serves the SDK). The SDK's
 * stream decoder and renderer are native and bound to the device; this player keeps what the app can observe of one:
 * the stream URL and type (checked as the SDK checks them), its state and how long it has played, advancing with the
 * main looper's clock, and it reports to its ITXLivePlayListener the SDK's events: 2001 connected, 2004 begin,
 * 2005 progress every second (EVT_PLAY_PROGRESS_MS: time played), 2015 after a stream switch. A live stream has
 * no end of its own: it plays until stopped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private static final long PROGRESS_INTERVAL_MS = 1000;

    /** What a snapshot hands back: the frame shown, or null when nothing is playing. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::onProgressTick;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private TXCloudVideoView videoView;
    private String url;
    private int playType;
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode;
    private boolean started;
    private boolean paused;
    private long playedMs;
    private long anchorUptime;
    private int generation;

    public TXLivePlayer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config == null ? new TXLivePlayConfig() : config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.videoView = view;
        if (view != null) view.attachPlayer(this);
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public boolean enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
        return true;
    }

    /** 0 when started; -1 for an empty URL, -2 when the URL does not fit the play type. */
    public int startLivePlay(String playUrl, int type) {
        if (TextUtils.isEmpty(playUrl)) return -1;
        if (!fits(playUrl, type)) return -2;
        stopPlay(false);
        final int gen = ++generation;
        url = playUrl;
        playType = type;
        started = true;
        paused = false;
        playedMs = 0;
        handler.post(() -> {
            if (gen != generation || !started) return;
            emit(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected", null);
            if (gen != generation || !started) return;
            anchorUptime = SystemClock.uptimeMillis();
            emit(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame", null);
            if (gen != generation || !started) return;
            emit(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
            handler.removeCallbacks(progressTick);
            if (gen == generation && started && !paused) handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progressTick);
        generation++;
        started = false;
        paused = false;
        if (clearLastFrame && videoView != null) videoView.removeVideoView();
        return 0;
    }

    public void pause() {
        if (!started || paused) return;
        playedMs += SystemClock.uptimeMillis() - anchorUptime;
        paused = true;
        handler.removeCallbacks(progressTick);
    }

    public void resume() {
        if (!started || !paused) return;
        paused = false;
        anchorUptime = SystemClock.uptimeMillis();
        emit(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public boolean isPlaying() {
        return started && !paused;
    }

    /** Switches to another stream of the same live; 0 when the switch is under way (2015 follows), else -1. */
    public int switchStream(String playUrl) {
        if (!started || TextUtils.isEmpty(playUrl) || !fits(playUrl, playType)) return -1;
        final int gen = generation;
        url = playUrl;
        handler.post(() -> {
            if (gen == generation && started) emit(TXLiveConstants.PLAY_EVT_STREAM_SWITCH_SUCC, "switched", null);
        });
        return 0;
    }

    public void snapshot(ITXSnapshotListener snapshotListener) {
        if (snapshotListener == null) return;
        handler.post(() -> snapshotListener.onSnapshot(videoView == null || !started ? null : videoView.capture()));
    }

    private void onProgressTick() {
        if (!started || paused) return;
        long played = playedMs + SystemClock.uptimeMillis() - anchorUptime;
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) played);
        int gen = generation;
        emit(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", progress);
        if (gen == generation && started && !paused) handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private static boolean fits(String playUrl, int type) {
        String lower = playUrl.toLowerCase();
        boolean http = lower.startsWith("http://") || lower.startsWith("https://");
        switch (type) {
            case PLAY_TYPE_LIVE_RTMP:
            case PLAY_TYPE_LIVE_RTMP_ACC:
                return lower.startsWith("rtmp://");
            case PLAY_TYPE_LIVE_FLV:
            case PLAY_TYPE_VOD_FLV:
                return http && lower.contains(".flv");
            case PLAY_TYPE_VOD_HLS:
                return http && lower.contains(".m3u8");
            case PLAY_TYPE_VOD_MP4:
                return http && lower.contains(".mp4");
            case PLAY_TYPE_LOCAL_VIDEO:
                return lower.startsWith("/") || lower.startsWith("file://");
            default:
                return false;
        }
    }

    private void emit(int event, String message, Bundle extra) {
        ITXLivePlayListener l = listener;
        if (l == null) return;
        Bundle bundle = extra == null ? new Bundle() : extra;
        bundle.putString(TXLiveConstants.EVT_MSG, message);
        l.onPlayEvent(event, bundle);
    }
}
