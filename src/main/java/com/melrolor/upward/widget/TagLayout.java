/*
 * setTags rebuilds the tab TextViews and the tabs list from scratch and selects the first tab
 * without notifying. Every selection change goes through select, which updates selected and then
 * repaints through applySkin. applySkin reads the current theme colours each time, so the same
 * call serves both a selection change and a skin change. dispatchDraw draws the bar after the
 * children, under the tab recorded in selected.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.widget.changeSkin.SkinChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs, one TextView child per tag, sharing the width equally. The selected tab is
 * bold in the skin's accent colour with a short bar under it. A tap selects the tab and tells the
 * listener (fromUser true); setSelected(index) only moves the selection, without telling it.
 */
public class TagLayout extends LinearLayout implements SkinChangeCallback {

    public interface OnSelectChangeListener {
        /**
         * fromUser is true for every call this class makes, since only taps notify.
         */
        void onSelectChange(TextView view, int position, boolean fromUser);
    }

    private final List<TextView> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into tabs; it is -1 only while there are no tabs.
     */
    private int selected = -1;
    private OnSelectChangeListener listener;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        tabs.clear();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TextView tab = new TextView(getContext());
                tab.setText(tags.get(i));
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tab.setPadding(0, ScreenUtils.dp2px(10), 0, ScreenUtils.dp2px(10));
                final int index = i;
                tab.setOnClickListener(v -> select(index, true));
                // Width 0 with weight 1 splits the row equally, whatever the text lengths.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                tabs.add(tab);
            }
        }
        // Cleared first so an old index can't survive a shorter tag list; with no tags, select(-1)
        // returns at once and it stays -1.
        selected = -1;
        select(tabs.isEmpty() ? -1 : 0, false);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the selection to the tab at index without telling the listener. */
    public void setSelected(int index) {
        // An int overload, separate from View.setSelected(boolean), which still sets the view's
        // own selected state.
        select(index, false);
    }

    public int getSelectedPosition() {
        return selected;
    }

    private void select(int index, boolean fromUser) {
        // Out-of-range indexes leave the selection and the listener untouched; a tap on the tab
        // already selected still notifies.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selected = index;
        applySkin();
        if (fromUser && listener != null) {
            listener.onSelectChange(tabs.get(index), index, true);
        }
    }

    @Override
    public void applySkin() {
        // The colours are looked up on every call, so a skin switch takes effect as soon as this
        // runs.
        int accent = getResources().getColor(ThemeUtils.getThemeColorRes());
        int normal = getResources().getColor(ThemeUtils.getSpeedTextColor(false));
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean on = i == selected;
            tab.setTextColor(on ? accent : normal);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        indicatorPaint.setColor(accent);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the bar is painted over them.
        super.dispatchDraw(canvas);
        if (selected < 0 || selected >= tabs.size()) {
            return;
        }
        View tab = tabs.get(selected);
        float barWidth = ScreenUtils.dp2px(16);
        float barHeight = ScreenUtils.dp2px(3);
        // Example at 3 px per dp: a tab from 0 to 360 px gets a 48 px bar from 156 to 204, 9 px
        // tall, with its bottom 6 px above the view's bottom and ends rounded by a radius of half
        // its height.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        float bottom = getHeight() - ScreenUtils.dp2px(2);
        canvas.drawRoundRect(center - barWidth / 2, bottom - barHeight, center + barWidth / 2, bottom,
                barHeight / 2, barHeight / 2, indicatorPaint);
    }
}
