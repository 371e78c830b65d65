/*
 * Wraps ExoPlayer's DefaultLoadControl and forwards every LoadControl call to it unchanged, except
 * shouldContinueLoading, which first checks a playing flag set from outside through setPlaying.
 */
package com.melrolor.upward.managers;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;

/**
 * ExoPlayer's default buffering, except while paused: then loading stops once 30 s ahead are buffered, so a paused
 * lesson doesn't keep downloading (the players tell it with setPlaying).
 */
public class PlayerLoadControl implements LoadControl {
    /**
     * 30 seconds in microseconds, the unit ExoPlayer uses for buffered durations.
     */
    private static final long PAUSED_BUFFER_US = 30_000_000L;

    private final DefaultLoadControl delegate = new DefaultLoadControl();
    /**
     * Volatile so a value written by setPlaying on one thread is seen by the thread that calls
     * shouldContinueLoading. It starts false, so until setPlaying(true) the control acts as
     * paused.
     */
    private volatile boolean playing;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        delegate.onTracksSelected(renderers, trackGroups, trackSelections);
    }

    @Override
    public void onStopped() {
        delegate.onStopped();
    }

    @Override
    public void onReleased() {
        delegate.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return delegate.getBackBufferDurationUs();
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return delegate.retainBackBufferFromKeyframe();
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // The paused cap can only stop loading, never force it. Paused with 45 s buffered:
        // 45,000,000 >= 30,000,000, so false. Paused with 20 s, or playing with any amount, falls
        // through to the delegate, which may still decline.
        if (!playing && bufferedDurationUs >= PAUSED_BUFFER_US) {
            return false;
        }
        return delegate.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        return delegate.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }
}
