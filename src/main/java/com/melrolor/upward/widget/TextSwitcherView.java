/*
 * Keeps the keyword list, the shown index and a running flag that the self-reposting Runnable next
 * checks before each step. Each step advances index modulo the list size and calls TextSwitcher's
 * own setText, which plays the slide animations. This class's setText(String) swaps the text
 * without them. setData restarts the timer from the first keyword, and pending steps are removed
 * on detach.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's hint that rolls through the hot keywords: every 3 s the next keyword slides up
 * into place. startSwitch / stopSwitch (and setUserVisibleHint) start and stop the rolling;
 * getCurrentText is the keyword on show, which the search screen opens with.
 */
public class TextSwitcherView extends TextSwitcher {
    private static final long INTERVAL = 3000;

    private final List<String> keywords = new ArrayList<>();
    private int index;
    private String currentText = "";
    private boolean running;
    /**
     * Reposts itself after each step. With fewer than two keywords, or after stopSwitch, it stops
     * without reposting, and only startSwitch or setData posts it again. With three keywords,
     * index goes 0, 1, 2, 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || keywords.size() < 2) {
                return;
            }
            index = (index + 1) % keywords.size();
            currentText = keywords.get(index);
            // The qualified super call reaches the animated TextSwitcher.setText rather than this
            // class's String overload.
            TextSwitcherView.super.setText(currentText);
            postDelayed(this, INTERVAL);
        }
    };

    public TextSwitcherView(Context context) {
        this(context, null);
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            return textView;
        });
        // The incoming view starts one own height below and slides up, while the outgoing one
        // slides one height up, both over 300 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Shows text at once, without rolling. */
    public void setText(String text) {
        currentText = text == null ? "" : text;
        // setCurrentText changes the shown view without playing the animations.
        setCurrentText(currentText);
    }

    /** The keywords to roll through; rolling starts over from the first. */
    public void setData(List<String> data) {
        keywords.clear();
        if (data != null) {
            keywords.addAll(data);
        }
        index = 0;
        if (!keywords.isEmpty()) {
            setText(keywords.get(0));
        }
        // The timer restarts so the first keyword gets a full interval; a stopped switcher is
        // started, even after stopSwitch.
        if (running) {
            removeCallbacks(next);
            postDelayed(next, INTERVAL);
        } else {
            startSwitch();
        }
    }

    public String getCurrentText() {
        return currentText;
    }

    public void startSwitch() {
        running = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopSwitch() {
        running = false;
        removeCallbacks(next);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            startSwitch();
        } else {
            stopSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // running is left as it is, so nothing resumes on reattach until startSwitch, setData or
        // setUserVisibleHint is called.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
