package com.melrolor.upward.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A repeating timer on the main thread: after a delay, ticks every period until cancelled.
 */
public class CountTimer {
    public interface TickListener {
        /** elapsedMillis: time since start was called. */
        void onTick(long elapsedMillis);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener listener;
    private long periodMillis;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            handler.postDelayed(this, periodMillis);
            listener.onTick(SystemClock.elapsedRealtime() - startTime);
        }
    };

    /** Starts ticking, replacing any run in progress. */
    public void start(long delayMillis, long periodMillis, TickListener listener) {
        cancel();
        this.listener = listener;
        this.periodMillis = periodMillis;
        this.startTime = SystemClock.elapsedRealtime();
        running = true;
        handler.postDelayed(tick, delayMillis);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
