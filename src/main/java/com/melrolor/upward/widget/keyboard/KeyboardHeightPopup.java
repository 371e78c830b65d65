package com.melrolor.upward.widget.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible popup: the popup is as tall as the screen, zero
 * pixels wide and resizes for the keyboard, so the part of the screen it loses is the keyboard
 * height. The activity's own window keeps its soft-input mode. Each change of height (0 when the
 * keyboard closes) goes to the listener together with the screen orientation.
 * start (or show) opens the popup once the activity's content is attached; close (or release)
 * removes it. setActivity(null) mutes the listener while the screen is paused.
 */
public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightListener listener;
    private int lastHeight = -1;
    /** The largest visible bottom seen, i.e. the bottom of the screen while no keyboard is open. */
    private int fullBottom;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new FrameLayout(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);
        parentView = activity.findViewById(android.R.id.content);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // An activity that listens itself is its own listener until it says otherwise.
        if (activity instanceof KeyboardHeightListener) {
            listener = (KeyboardHeightListener) activity;
        }
    }

    /** Opens the measuring popup; does nothing until the activity's window exists, or when open. */
    public void start() {
        if (isShowing() || parentView == null || parentView.getWindowToken() == null || activity.isFinishing()) {
            return;
        }
        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    /** Same as start. */
    public void show() {
        start();
    }

    /** Removes the popup and forgets the listener. */
    public void close() {
        listener = null;
        if (isShowing()) {
            dismiss();
        }
    }

    /** Same as close. */
    public void release() {
        close();
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /** Sets the listener (the activity itself in onResume, null in onPause). */
    public void setActivity(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        fullBottom = Math.max(fullBottom, rect.bottom);
        int height = Math.max(0, fullBottom - rect.bottom);
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        if (listener != null) {
            int orientation = activity.getResources().getConfiguration().orientation;
            listener.onKeyboardHeightChanged(height, orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }
    }
}
