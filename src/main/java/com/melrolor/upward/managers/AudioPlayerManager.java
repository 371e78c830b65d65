/*
 * Plays one audio stream at a time through a single ExoPlayer owned by the enum singleton. Remote
 * URLs stream through an AES-encrypted disk cache, and ".xttx" files are read through a separate
 * decrypting factory. setDataSource prepares a source, and play and pause switch playWhenReady
 * together with a progress timer. Each timer tick runs updateProgress, which turns player
 * positions into callbacks on the single registered AudioPlayerCallback. When retry applies, a
 * player error stores the failed URL and position in errorSource and errorPosition, and play and
 * retryAfterError later use them to reload and seek back.
 */
package com.melrolor.upward.managers;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.util.Util;
import com.melrolor.upward.R;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.managers.download.DownloadCipher;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.CountTimer;
import com.melrolor.upward.utils.NetworkUtils2;

import java.io.File;

public enum AudioPlayerManager {
    INSTANCE;

    private final SimpleExoPlayer player;
    /**
     * URL of the prepared source, or empty. setDataSource compares against it to skip preparing
     * the same URL twice.
     */
    private String source = "";
    /**
     * URL to reload after a retryable error, or empty when there is nothing to retry. play and
     * retryAfterError read it, and setDataSource clears it.
     */
    private String errorSource = "";
    /**
     * Last positive duration in ms reported by the player, 0 until known. It bounds seekBy and
     * feeds the buffer and loading checks in updateProgress.
     */
    private int duration;
    /**
     * Set once the buffered position equals the duration exactly. After that, buffered progress is
     * no longer reported for this source.
     */
    private boolean bufferComplete;
    private final ProgressiveMediaSource.Factory mediaSourceFactory;
    /** Downloaded lessons (.xttx) are read from their file through the decrypting source, not the cache. */
    private final ProgressiveMediaSource.Factory downloadSourceFactory = new ProgressiveMediaSource.Factory(DownloadCipher.decryptingSourceFactory());

    private AudioPlayerCallback listener;
    /**
     * Position from the previous tick or the last seek; seekBy measures from it.
     */
    private int lastPosition;
    /**
     * Last loading state sent to the listener, so onLoading fires only on a change.
     */
    private boolean loading;
    private CountTimer progressTimer = new CountTimer();
    private float speed = 1f;
    private CountTimer.TickListener progressTick = millisUntilFinished -> onProgressTick(millisUntilFinished);
    /**
     * Position a seek asked for, or -1 for none. Ticks send onSeek only once the position has
     * reached it.
     */
    private long seekTarget = -1;
    /**
     * Position to resume from on retry, paired with errorSource.
     */
    private int errorPosition;
    private final PlayerLoadControl loadControl;

    private void onProgressTick(long millisUntilFinished) {
        updateProgress();
    }

    AudioPlayerManager(){
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(UpWardApplication.getInstance(),
                Util.getUserAgent(UpWardApplication.getInstance(),
                        UpWardApplication.getInstance().getString(R.string.app_name)));


        final File downloadDirectory = new File(StoragePaths.exoAudioCacheDir);
        // The evictor drops least recently used data once the cache passes 500 * 1024 * 1024
        // bytes. The directory differs from the video manager's cache, and the enum constructor
        // opens it only once.
        final SimpleCache cache = new SimpleCache(downloadDirectory, new LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024));

        // Cache reads are decrypted with the same key bytes the sink below encrypts with. If the
        // two differ, cached audio can't be read back.
        DataSource.Factory cacheDataSource = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new AesCipherDataSource(AppConfig.signSalt.getBytes(), dataSourceFactory.createDataSource());
            }
        };

        // Downloaded data is written into the cache AES-encrypted, using a 1 MiB scratch buffer,
        // with cache files split at 512 MiB.
        DataSink.Factory cacheDataSink = new DataSink.Factory() {
            @Override
            public DataSink createDataSink() {
                return new AesCipherDataSink(AppConfig.signSalt.getBytes(),
                        new CacheDataSink(cache, 512 * 1024 * 1024),
                        new byte[1024 * 1024]);
            }
        };

        // Cache hits are read through the decrypting source. Misses are fetched by
        // dataSourceFactory and written back through the encrypting sink. Flags are 0 and there is
        // no event listener.
        CacheDataSourceFactory cFactory = new CacheDataSourceFactory(
                cache,
                dataSourceFactory,//原始数据源
                cacheDataSource,
                cacheDataSink,
                0, null);

        mediaSourceFactory = new ProgressiveMediaSource.Factory(cFactory);
        loadControl = new PlayerLoadControl();
        player = new SimpleExoPlayer.Builder(UpWardApplication.getInstance(), new DefaultRenderersFactory(UpWardApplication.getInstance())).setLoadControl(loadControl).build();
        player.setPlayWhenReady(false);
        // Only onPlayerStateChanged and onPlayerError do work; every other override is empty or
        // defers to the interface default.
        player.addListener(new Player.EventListener() {

            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            ;

            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            ;

            public void onLoadingChanged(boolean isLoading) {
            }

            ;

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Duration is reported only once it is known and positive. The field is stored
                // whether or not a listener is set.
                if (playbackState == Player.STATE_READY) {
                    long duration = player.getDuration();

                    if (duration > 0) {
                        AudioPlayerManager.this.duration = (int) duration;
                    }
                    if (listener != null && duration > 0) {
                        listener.onDuration((int) duration);
                    }
                }
                // Reaching the end only notifies; the timer and playWhenReady are left as they
                // are.
                if (playbackState == Player.STATE_ENDED && listener != null) {
                    listener.onPlayComplete();
                }
            }

            ;

            public void onRepeatModeChanged(int repeatMode) {
            }

            ;

            public void onPositionDiscontinuity(int reason) {
            }

            ;

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                progressTimer.cancel();
                //网络不可用或数据源出错时，记录出错的地址和位置，以便重试
                if ((!NetworkUtils2.isConnected() || error.type == ExoPlaybackException.TYPE_SOURCE)
                        && AudioPlayerManager2.INSTANCE.isRetryEnabled()) {
                    // The failed URL and position are kept.
                    errorPosition = (int) player.getContentPosition();
                    errorSource = source;
                }
                // Clearing source keeps a later setDataSource with the same URL from taking the
                // already-loaded shortcut.
                source = "";
                // With a listener, pause() reports not playing and not loading before the error is
                // passed on. Without one, playWhenReady stays unchanged.
                if (listener != null) {
                    pause();
                    listener.onError(error);
                }
            }

            ;
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.EventListener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }
        });
    }

    private void updateProgress() {
        int position = (int)player.getContentPosition();
        if(listener!=null && position >= 0) {
            // Example: after seekTo(30000), both lastPosition and seekTarget are 30000, so a tick
            // still at 30000 reports nothing. The next tick at 30200 sends onSeek(30200, false)
            // and resets seekTarget to -1, after which every changed position is reported.
            if (lastPosition!=position && position>=seekTarget) {
                listener.onSeek(position,false);
                seekTarget = -1;
            }
            int bufferedDuration = (int)player.getContentBufferedPosition();
            // Polling stops once the whole duration is buffered and playback is paused. play,
            // retryAfterError, or seekTo while playing starts it again.
            if(bufferedDuration>=duration && duration>0 && !isPlaying()){
                progressTimer.cancel();
            }
            if (!bufferComplete) {
                listener.onBufferedProgress(bufferedDuration);
                // Requires exact equality; a duration of 0 never counts as complete.
                bufferComplete = bufferedDuration==duration && duration!=0;
            }
            lastPosition = position;
            // Loading means playing within 4000 ms of the buffered edge, except when connected and
            // exactly at the edge, and never in the last 4000 ms of a known duration. Example:
            // duration 60000, position 10000, buffered 12000, connected: 10000 >= 8000 and 10000 <
            // 56000, so loading is true.
            boolean isLoading = player.getPlayWhenReady() && lastPosition >= bufferedDuration - 4000
                && !(NetworkUtils2.isConnected() && lastPosition == bufferedDuration) && (lastPosition < duration - 4000 || duration <= 0);
            if (loading != isLoading) {
                listener.onLoading(isLoading);
                loading = isLoading;
            }
        }
    }

    public String getSource(){
        return source;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Does nothing unless an error was recorded. Clearing source forces the same URL to be
     * prepared again. errorPosition is passed by value before setDataSourceAndSeek clears it.
     */
    public void retryAfterError() {
        LogUtils.d(">>>>>>>>网络中端 mErrorSource：" + errorSource, "mErrorPosition:" + errorPosition);
        if (TextUtils.isEmpty(errorSource)) {
            return;
        }
        source = "";
        setDataSourceAndSeek(errorSource, errorPosition);
        // Polling restarts only if playback had been requested.
        if(player.getPlayWhenReady()){
            progressTimer.cancel();
            progressTimer.start(0, 200, progressTick);
        }
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Measured from lastPosition and clamped to [0, duration]. Example: lastPosition 5000 with
     * delta -8000 gives 0; duration 60000, lastPosition 58000 and delta 5000 give 60000. While
     * duration is still 0, every forward seek lands on 0.
     */
    public void seekBy(int delta){
        int seekTo = lastPosition + delta;
        if(seekTo < 0){
            seekTo = 0;
        }
        if(seekTo > duration){
            seekTo = duration;
        }
        seekTo(seekTo);
    }

    public void stopTimer(){
        progressTimer.cancel();
    }

    public void pause() {
        progressTimer.cancel();
        if (player != null) {
            player.setPlayWhenReady(false);

        }
        if(listener != null){
            listener.onPlayStatusChange(false);
            listener.onLoading(false);
            // Kept in step with the false just sent, so the next tick reports loading again if it
            // arises.
            loading = false;
        }
        loadControl.setPlaying(false);
    }

    public interface AudioPlayerCallback{
        void onError(ExoPlaybackException eventTime);
        void onSeek(int seek, boolean finish);
        void onBufferedProgress(int bufferedDuration);
        void onDuration(int duration);
        void onLoading(boolean loading);
        void onPlayComplete();
        void onPlayStatusChange(boolean playing);
    }

    public void setListener(AudioPlayerCallback listener){
        if(this.listener != null){
            this.listener = null;
        }
        this.listener = listener;
    }

    public void seekTo(long position) {
        // seekTarget and lastPosition are set before the player seeks. The listener hears
        // onSeek(position, true) at once, and ticks later report with false.
        seekTarget = position;
        lastPosition = (int)position;
        player.seekTo(position);
        if(player.getPlayWhenReady()){
            // Started only if idle, so a seek while playing doesn't restart a running timer.
            if(!progressTimer.isRunning()){
                progressTimer.start(0, 200, progressTick);
            }
        }
        if(listener != null){
            listener.onSeek((int)position,true);
        }
        if (!TextUtils.isEmpty(errorSource)) {//如果出错状态下调整位置，则记录错误位置，以便重试
            errorPosition = (int) position;
        }
    }

    public void setDataSource(String audioUrl) {
        LogUtils.d(">>>>>>>>>>setDataSource 音频地址" + audioUrl, "mSource：" + source);
        // Error state is cleared first, even for an empty URL, which then leaves the player
        // untouched.
        errorSource = "";
        errorPosition = 0;
        if(TextUtils.isEmpty(audioUrl)){
            return;
        }
        // Same URL as the prepared source: nothing is reloaded, and only the player's duration is
        // sent again if it is known.
        if (audioUrl.equals(source)) {
            if (listener != null) {
                long duration = player.getDuration();
                if (duration > 0) {
                    listener.onDuration((int) duration);
                }
            }
            return;
        }
        // Chosen by suffix: "lesson.xttx" uses downloadSourceFactory, and any other URL goes
        // through the cache.
        final ProgressiveMediaSource mediaSource = (audioUrl.endsWith(".xttx") ? downloadSourceFactory : mediaSourceFactory)
                .createMediaSource(Uri.parse(audioUrl));
        player.prepare(mediaSource);
        // bufferComplete resets so buffered progress is reported for the new source.
        bufferComplete = false;
        source = audioUrl;
    }

    /**
     * The seek always follows the load, so a URL equal to source simply repositions the current
     * media.
     */
    public void setDataSourceAndSeek(String audioUrl, long seek) {
        LogUtils.d(">>>>>>>>>setDataSource加载并跳到指定位置开始播放source:" + audioUrl,"position:" + seek, "mErrorPosition:" + errorPosition, "mErrorSource:" + errorSource);
        //第一步，清除
        if(!TextUtils.isEmpty(errorSource)){
            errorSource = "";
            errorPosition = 0;
        }
        //第二步，设置数据源
        setDataSource(audioUrl);
        //第三步，调整位置
        seekTo(seek);
    }

    public void setSpeed(float playSpeed){
        this.speed = playSpeed;
        // Pitch stays at 1 whatever the speed.
        PlaybackParameters parameters= new PlaybackParameters(playSpeed,1f);
        player.setPlaybackParameters(parameters);
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void play() {
        LogUtils.d(">>>>>>>>>>>播放mErrorSource:" + errorSource, "mErrorPosition:" + errorPosition);
        // After an error, the failed URL is first reloaded at errorPosition. That call clears the
        // error state, so it happens only once.
        if(!TextUtils.isEmpty(errorSource)){
            setDataSourceAndSeek(errorSource, errorPosition);
        }
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
            progressTimer.cancel();
            progressTimer.start(0, 200, progressTick);
            AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestSpeechFocus();
            if(listener != null){
                listener.onPlayStatusChange(true);
            }
        }
        // Runs whether or not playback was already on.
        loadControl.setPlaying(true);
    }

}
