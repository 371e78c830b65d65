package com.melrolor.upward.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against repeated taps.
 */
public class ClickUtils {
    private static long lastClickTime;

    /** True when the previous accepted click was less than intervalMillis ago; otherwise records this one. */
    public static boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) return true;
        lastClickTime = now;
        return false;
    }

    /** Disables the view for the given number of seconds, so taps in between are dropped. */
    public static void throttle(View view, int seconds) {
        if (view == null) return;
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), seconds * 1000L);
    }
}
