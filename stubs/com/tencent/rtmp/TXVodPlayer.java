/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.TXVodPlayer (no registry serves the SDK). The SDK's
 * decoder and renderer are native and bound to the device; this player keeps what the app can observe of one: the
 * source, its state (preparing, playing, paused, ended), its position - advancing with the main looper's clock at the
 * play rate - and its duration, and it reports to its ITXVodPlayListener the SDK's events in the SDK's order:
 * 2013 prepared, 2003 first frame and 2004 begin, 2005 progress every 500 ms, 2006 end, -2303 for a missing file.
 * A source's duration is the `duration` query parameter (milliseconds) when the URL has one, else what
 * MediaMetadataRetriever reads from it (a file, or a stream the device can open); when neither tells, the duration
 * is unknown (0) and playback goes on until it is stopped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, which decodes the source and draws its frames into the attached view, this stub
 * opens the source at most to read its duration and draws no video, so several of its settings are
 * kept but have no effect.
 */
public class TXVodPlayer {
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, ENDED = 5;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::onProgressTick;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView videoView;
    private String url;
    private String token;
    private boolean autoPlay = true;
    private boolean hardwareDecode;
    private boolean mirror;
    private boolean requestAudioFocus = true;
    private int renderMode;
    private int bitrateIndex = -1;
    private float startTimeSeconds;
    private float rate = 1f;

    private int state = IDLE;
    /** Position at anchorUptime; while playing, the position moves on from there at the play rate. */
    private long positionMs;
    private long anchorUptime;
    private long durationMs;
    /** Bumped by every start and stop, so a duration read for an earlier source is dropped. */
    private int generation;

    public TXVodPlayer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config == null ? new TXVodPlayConfig() : config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.videoView = view;
        if (view != null) view.attachPlayer(this);
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        // The SDK picks a hardware or software decoder from this flag, but this stub has no
        // decoder, so the flag is never read and the call always returns true.
        this.hardwareDecode = enable;
        return true;
    }

    public void setRequestAudioFocus(boolean request) {
        // The SDK asks the system for audio focus when playback starts if this is set, but this
        // stub never requests focus and never reads the flag.
        this.requestAudioFocus = request;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setToken(String token) {
        // The SDK uses this token to play encrypted HLS sources, but this stub never reads it.
        this.token = token;
    }

    /** Where the next startVodPlay begins, in seconds. */
    public void setStartTime(float seconds) {
        this.startTimeSeconds = Math.max(0, seconds);
    }

    public void setMirror(boolean mirror) {
        // The SDK flips the picture horizontally when this is set, but this stub only stores the
        // flag.
        this.mirror = mirror;
    }

    public void setBitrateIndex(int index) {
        // The SDK switches an adaptive source to the stream at this index, but this stub keeps the
        // value without reading it and switches nothing.
        this.bitrateIndex = index;
    }

    /** The streams of an adaptive source; the stand-in reads no HLS variants, so there are none. */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    /** 0 when started, -1 for an empty URL. */
    public int startVodPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return -1;
        stop();
        final int gen = ++generation;
        url = playUrl;
        positionMs = (long) (startTimeSeconds * 1000);
        durationMs = 0;
        state = PREPARING;
        long declared = declaredDuration(playUrl);
        if (declared > 0) {
            handler.post(() -> onPrepared(gen, declared, null));
        } else {
            final String source = playUrl;
            new Thread(() -> {
                String missing = null;
                long duration = 0;
                String path = localPath(source);
                if (path != null && !new File(path).isFile()) {
                    missing = "file not found: " + path;
                } else {
                    duration = probeDuration(source, path);
                }
                final String error = missing;
                final long found = duration;
                handler.post(() -> onPrepared(gen, found, error));
            }, "TXVodPlayer-prepare").start();
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        stop();
        generation++;
        state = IDLE;
        if (clearLastFrame && videoView != null) videoView.removeVideoView();
        return 0;
    }

    public void pause() {
        if (state == PLAYING) {
            positionMs = currentPositionMs();
            handler.removeCallbacks(progressTick);
            state = PAUSED;
        }
    }

    public void resume() {
        if (state == PAUSED || state == PREPARED) {
            startClock();
            emit(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
        }
    }

    /** Seconds from the start. */
    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        if (state == IDLE || state == PREPARING) {
            startTimeSeconds = Math.max(0, seconds);
            return;
        }
        long target = Math.max(0, (long) (seconds * 1000));
        if (durationMs > 0) target = Math.min(target, durationMs);
        positionMs = target;
        anchorUptime = SystemClock.uptimeMillis();
        if (state == ENDED) state = PAUSED;
    }

    public void setRate(float rate) {
        if (rate <= 0) return;
        if (state == PLAYING) {
            positionMs = currentPositionMs();
            anchorUptime = SystemClock.uptimeMillis();
        }
        this.rate = rate;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    /** Seconds. */
    public float getCurrentPlaybackTime() {
        return currentPositionMs() / 1000f;
    }

    /** Seconds; 0 while unknown. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener snapshotListener) {
        if (snapshotListener == null) return;
        handler.post(() -> snapshotListener.onSnapshot(videoView == null || state == IDLE ? null : videoView.capture()));
    }

    private void onPrepared(int gen, long duration, String error) {
        if (gen != generation || state != PREPARING) return;
        if (error != null) {
            state = IDLE;
            emit(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, error, null);
            return;
        }
        durationMs = duration;
        if (durationMs > 0 && positionMs > durationMs) positionMs = durationMs;
        state = PREPARED;
        Bundle prepared = new Bundle();
        prepared.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        emit(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared", prepared);
        if (autoPlay && gen == generation && state == PREPARED) {
            startClock();
            emit(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame", null);
            if (gen == generation && state == PLAYING) {
                emit(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
            }
        }
    }

    private void startClock() {
        anchorUptime = SystemClock.uptimeMillis();
        state = PLAYING;
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void onProgressTick() {
        if (state != PLAYING) return;
        long position = currentPositionMs();
        boolean ended = durationMs > 0 && position >= durationMs;
        if (ended) position = durationMs;
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        progress.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, position / 1000f);
        progress.putFloat(TXLiveConstants.EVT_PLAY_DURATION, durationMs / 1000f);
        int gen = generation;
        emit(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", progress);
        if (gen != generation || state != PLAYING) return;
        if (ended) {
            positionMs = durationMs;
            state = ENDED;
            emit(TXLiveConstants.PLAY_EVT_PLAY_END, "play end", null);
        } else {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    private long currentPositionMs() {
        if (state != PLAYING) return positionMs;
        long position = positionMs + (long) ((SystemClock.uptimeMillis() - anchorUptime) * rate);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    private void stop() {
        handler.removeCallbacks(progressTick);
        if (state == PLAYING) positionMs = currentPositionMs();
    }

    private void emit(int event, String message, Bundle extra) {
        ITXVodPlayListener l = listener;
        if (l == null) return;
        Bundle bundle = extra == null ? new Bundle() : extra;
        bundle.putString(TXLiveConstants.EVT_MSG, message);
        l.onPlayEvent(this, event, bundle);
    }

    private static long declaredDuration(String playUrl) {
        try {
            String value = Uri.parse(playUrl).getQueryParameter("duration");
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String localPath(String playUrl) {
        if (playUrl.startsWith("/")) return playUrl;
        if (playUrl.startsWith("file://")) return Uri.parse(playUrl).getPath();
        return null;
    }

    private long probeDuration(String playUrl, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) retriever.setDataSource(path);
            else retriever.setDataSource(playUrl, config.getHeaders());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
