package com.melrolor.upward.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * The soft keyboard.
 */
public class ImeUtils {
    /** Hides the soft keyboard of the activity in front. */
    public static void hide() {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (activity != null) KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Keeps the window of the view's activity from resizing or panning for the keyboard, for a view that makes room
     * for the keyboard itself.
     */
    public static void adjustFor(View view) {
        Activity activity = view == null ? null : ActivityUtils.getActivity(view.getContext());
        if (activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
