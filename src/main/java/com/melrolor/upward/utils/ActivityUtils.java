package com.melrolor.upward.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * The activity behind a context, and its system bars.
 */
public class ActivityUtils {
    /** The activity the context belongs to, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Hides the status and navigation bars of the context's activity; a swipe shows them for a while. */
    public static void hideSystemBars(Context context) {
        WindowInsetsControllerCompat controller = controller(context);
        if (controller == null) return;
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void showSystemBars(Context context) {
        WindowInsetsControllerCompat controller = controller(context);
        if (controller != null) controller.show(WindowInsetsCompat.Type.systemBars());
    }

    private static WindowInsetsControllerCompat controller(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) return null;
        Window window = activity.getWindow();
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }
}
