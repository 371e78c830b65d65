/*
 * Plays video through a single ExoPlayer owned by the enum singleton, streaming each URL through
 * an AES-encrypted disk cache and drawing onto a caller-supplied TextureView. setDataSource
 * prepares a new URL. play pauses AudioPlayerManager2 if it is playing, then starts the player and
 * a progress timer whose ticks run updateProgress. updateProgress sends position, buffer and
 * loading updates to the single VideoPlayerCallback. A connection failure sets connectFailed,
 * which silences play-status callbacks until the next setDataSource.
 */
package com.melrolor.upward.managers;

import android.net.Uri;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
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
import com.google.android.exoplayer2.video.VideoListener;
import com.melrolor.upward.R;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.utils.CountTimer;

import java.io.File;

public enum  VideoPlayerManager {
    INSTANCE;

    private final SimpleExoPlayer player;
    /**
     * URL of the prepared source. setDataSource skips preparing when it is asked for this URL
     * again.
     */
    private String source = "";
    /**
     * Failed URL and its position, recorded only for connection failures.
     */
    private String errorSource = "";
    /**
     * Duration in ms, stored only when it is positive and a listener is set; 0 until then.
     */
    private int duration;
    private boolean bufferComplete;
    private final ProgressiveMediaSource.Factory mediaSourceFactory;

    private VideoPlayerCallback listener;
    /**
     * Position from the previous reporting tick; the loading check uses this older value.
     */
    private int lastPosition;
    private boolean loading;
    private CountTimer progressTimer = new CountTimer();
    private float speed = 1f;
    private CountTimer.TickListener progressTick = millisUntilFinished -> onProgressTick(millisUntilFinished);
    private int errorPosition;
    private VideoListener videoListener;
    /**
     * True after an "Unable to connect to" error until the next setDataSource. While set, play and
     * pause skip onPlayStatusChange.
     */
    private boolean connectFailed;
    private final PlayerLoadControl loadControl;

    private void onProgressTick(long millisUntilFinished) {
        updateProgress();
    }

    VideoPlayerManager(){
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(UpWardApplication.getInstance(),
                Util.getUserAgent(UpWardApplication.getInstance(),
                        UpWardApplication.getInstance().getString(R.string.app_name)));

        final File downloadDirectory = new File(StoragePaths.exoVideoCacheDir);
        // Evicts least recently used data above 500 * 1024 * 1024 bytes, in a different directory
        // from the audio manager's cache.
        final SimpleCache cache = new SimpleCache(downloadDirectory, new LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024));

        // Cache reads are decrypted with the same key bytes the sink below encrypts with. If the
        // two differ, cached video can't be read.
        DataSource.Factory cacheDataSource = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new AesCipherDataSource(AppConfig.signSalt.getBytes(), dataSourceFactory.createDataSource());
            }
        };

        // Encrypts into the cache using a 1 MiB scratch buffer, with cache files split at 512 MiB.
        DataSink.Factory cacheDataSink = new DataSink.Factory() {
            @Override
            public DataSink createDataSink() {
                return new AesCipherDataSink(AppConfig.signSalt.getBytes(),
                        new CacheDataSink(cache,512 * 1024 * 1024),
                        new byte[1024 * 1024]);
            }
        };

        // Hits are served from the cache. Misses are fetched by dataSourceFactory and written back
        // through the encrypting sink.
        CacheDataSourceFactory cFactory = new CacheDataSourceFactory(
                cache,
                dataSourceFactory,//原始数据源
                cacheDataSource,
                cacheDataSink,
                0, null);

        mediaSourceFactory = new ProgressiveMediaSource.Factory(cFactory);
        loadControl = new PlayerLoadControl();
        player = new SimpleExoPlayer.Builder(UpWardApplication.getInstance(),
                new DefaultRenderersFactory(UpWardApplication.getInstance()))
                .setTrackSelector(new DefaultTrackSelector(UpWardApplication.getInstance())).setLoadControl(loadControl).build();
        player.setPlayWhenReady(false);
        // Keeps the aspect ratio and fills the whole surface, cropping whatever overflows.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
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

                player.getDuration();
                if (playbackState == Player.STATE_READY) {
                    long duration = player.getDuration();
                    // Without a listener, READY stores nothing, so duration keeps its last value.
                    if (listener != null) {
                        if (duration > 0) {
                            listener.onDuration((int) duration);
                            VideoPlayerManager.this.duration = (int) duration;
                        }
                        // Fires on each READY callback while playWhenReady is true, not only the
                        // first.
                        if (playWhenReady) {
                            listener.onRenderStart();
                        }
                    }
                }
                // At the end, the listener gets the player, then playback rewinds to 0 and stops.
                // Without a listener, the player stays ended.
                if (playbackState == Player.STATE_ENDED && listener != null) {
                    listener.onPlayFinished(player);
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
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
                final String message = error.getMessage();
                // Only errors whose message contains this text count as connection failures. Other
                // errors just clear source and notify.
                if(message != null && message.contains("Unable to connect to")){
                    errorPosition = (int) player.getContentPosition();
                    errorSource = source;
                    connectFailed = true;
                }
                // Cleared on any error, so the same URL set again is prepared anew.
                source = "";
                // The listener gets no error object, and playWhenReady is left unchanged.
                if (listener != null) {
                    listener.onError();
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
        // A tick whose position equals the previous one reports nothing, including loading
        // changes.
        if (listener != null && lastPosition!=position && position >= 0) {
            listener.onPlayProgress(position);
            int bufferedDuration = (int)player.getContentBufferedPosition();
            if(!bufferComplete){
                listener.onBufferedProgress(bufferedDuration);
                bufferComplete = bufferedDuration==duration && duration!=0;
            }
            // Example: previous position 9800, buffered 9800, duration 60000, playing: loading is
            // true. Once bufferComplete is set, it stays false.
            boolean isLoading = player.getPlayWhenReady() && !bufferComplete && lastPosition >= bufferedDuration && lastPosition!=this.duration;
            if (loading != isLoading) {
                listener.onLoading(isLoading);
                loading = isLoading;
            }
            lastPosition = position;
        }
    }

    public int getDuration(){
        return (int)player.getDuration();
    }

    public int getPosition(){
        return (int) player.getContentPosition();
    }

    public String getSource(){
        return source;
    }

    public boolean isPlaying(){
        return player.getPlayWhenReady();
    }

    public void stopTimer(){
        progressTimer.cancel();
    }

    public void pause() {
        progressTimer.cancel();
        if (player != null) {
            player.setPlayWhenReady(false);
            // The status callback is skipped after a connection failure, but loadControl hears
            // about the pause either way.
            if(!connectFailed && listener != null){
                listener.onPlayStatusChange(false);
            }
        }
        loadControl.setPlaying(false);
    }

    public interface VideoPlayerCallback{
        void onError();
        void onPrepared();
        void onRenderStart();
        void onPlayProgress(int position);
        void onPlayFinished(SimpleExoPlayer player);
        void onBufferedProgress(int bufferedDuration);
        void onDuration(int duration);
        void onLoading(boolean loading);
        void onPlayStatusChange(boolean playing);
    }

    public void setListener(VideoPlayerCallback listener){
        if(this.listener != null){
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * No clamping and no listener callback. While playing, the timer is cancelled and started
     * afresh.
     */
    public void seekTo(long seekTo) {
        player.seekTo(seekTo);
        if(player.getPlayWhenReady()){
            progressTimer.cancel();
            progressTimer.start(0, 200, progressTick);
        }
    }

    public void setDataSource(String videoUrl) {
        // Reset before the URL check, so even the same URL brings status callbacks back. videoUrl
        // must not be null, since equals is called on it.
        connectFailed = false;
        if (videoUrl.equals(source)) {
            return;
        }
        source = videoUrl;
        bufferComplete = false;
        final ProgressiveMediaSource mediaSource = mediaSourceFactory
                .createMediaSource(Uri.parse(videoUrl));
        player.prepare(mediaSource);
        if(listener != null){
            // Called as soon as prepare is requested, before the player reports READY.
            listener.onPrepared();
        }
    }

    public void setTextureView(TextureView surface) {
        player.setVideoTextureView(surface);
    }

    /**
     * Removes the listener added by the previous call, so this method keeps only one registered at
     * a time.
     */
    public void setVideoListener(VideoListener videoListener) {
        if (this.videoListener != null) {
            player.removeVideoListener(this.videoListener);
        }
        this.videoListener = videoListener;
        player.addVideoListener(videoListener);
    }

    public void play() {
        AudioPlayerManager2 audioPlayer = AudioPlayerManager2.INSTANCE;
        // If AudioPlayerManager2 reports playing, it is paused before the video starts.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
            progressTimer.cancel();
            progressTimer.start(0, 200, progressTick);
            AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestSpeechFocus();
            if(!connectFailed && listener != null){
                listener.onPlayStatusChange(true);
            }
        }
        loadControl.setPlaying(true);
    }

    /**
     * Detaches the callback, the texture view and any video listener. The player itself is not
     * released and stays usable through INSTANCE.
     */
    public void release() {
        listener = null;
        player.setVideoTextureView(null);
        if (videoListener != null) {
            player.removeVideoListener(videoListener);
            videoListener = null;
        }
    }

}
