/*
 * Keeps the selected index plus a pixel offset for the part of a drag smaller than a row.
 * onTouchEvent adds each move to the offset and, through step, turns every half row passed into a
 * one-row change of selection, so the offset stays within half a row of zero. On release, settle
 * brings the offset back to zero and reports the selection. onDraw lays out rows around the centre
 * from selected and offset, shrinking and fading each one with its distance. setDataList goes back
 * to the first choice.
 */
package com.melrolor.upward.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrolor.upward.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text choices (hours, minutes ...): the choice in the middle row is the selected one,
 * bigger and dark; the rows above and below fade out. Dragging turns the wheel; on release it
 * settles on the nearest row (animated when canShowAnim) and tells the listener which choice is
 * selected. With canScrollLoop the wheel runs round from the last choice to the first. setSelected
 * selects a choice from code without telling the listener.
 */
public class PickerView extends View {

    public interface onPickerSelectListener {
        void onSelect(View view, int selected, String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays 0 for an empty list, where getSelectedText gives null.
     */
    private int selected;
    /** Drag offset in pixels from the selected row; positive moves the rows down. */
    private float offset;
    private float lastY;
    private boolean canScroll = true;
    private boolean canShowAnim = true;
    private boolean canScrollLoop = true;
    /**
     * Held so that a new touch can cancel a settle that is still running.
     */
    private ValueAnimator settleAnimator;
    private onPickerSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onPickerSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Goes back to the first choice so that the old index cannot point past the new list.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    /** Selects the choice at index (ignored when out of range) without telling the listener. */
    public void setSelected(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        selected = index;
        offset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public String getSelectedText() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private float rowHeight() {
        // At least one pixel, so the stepping loops in onTouchEvent always shrink the offset, even
        // before layout gives a height.
        return Math.max(1f, (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / VISIBLE_ROWS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 80 dp wide and five 40 dp rows tall, unless the parent decides.
        setMeasuredDimension(resolveSize(ScreenUtils.dp2px(80), widthMeasureSpec),
                resolveSize(ScreenUtils.dp2px(40) * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getWidth() / 2f;
        // Three rows on each side, one more than the five visible rows need, so a row sliding in
        // at the edge is drawn while dragging.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (canScrollLoop) {
                // Wraps into range: with five choices and selected 0, the row above gets (-1 % 5 +
                // 5) % 5 = 4, the last choice.
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * row + offset;
            // Distance runs from 0 at the centre to 1 at two and a half rows. A row one row away
            // gets 0.4, so its text is 20 - 2.4 = 17.6 dp with alpha 173.
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            paint.setTextSize(ScreenUtils.dp2px(20) - distance * ScreenUtils.dp2px(6));
            int alpha = (int) (255 * (1f - 0.8f * distance));
            // Below 0.2, that is within half a row of the centre, the row is drawn dark; all
            // others are grey.
            paint.setColor(distance < 0.2f ? Color.argb(alpha, 0x22, 0x22, 0x22) : Color.argb(alpha, 0x99, 0x99, 0x99));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(data.get(index), cx, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views when scrolling is off or there is
        // nothing to pick.
        if (!canScroll || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                // Keeps the parent from taking a vertical drag meant for the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Whole rows of drag move the selection; the rest stays as offset.
                while (offset > row / 2) {
                    if (!step(-1)) {
                        // At an end of a non-looping wheel the offset is held to half a row, so
                        // the wheel cannot be pulled further.
                        offset = Math.min(offset, row / 2);
                        break;
                    }
                    offset -= row;
                }
                while (offset < -row / 2) {
                    if (!step(1)) {
                        offset = Math.max(offset, -row / 2);
                        break;
                    }
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the selection by delta rows; false when the end of a non-looping wheel stops it. */
    private boolean step(int delta) {
        int next = selected + delta;
        if (canScrollLoop) {
            selected = ((next % data.size()) + data.size()) % data.size();
            return true;
        }
        if (next < 0 || next >= data.size()) {
            return false;
        }
        selected = next;
        return true;
    }

    private void settle() {
        // With no offset there is nothing to animate, and with canShowAnim off the wheel snaps
        // straight back.
        if (canShowAnim && offset != 0) {
            settleAnimator = ValueAnimator.ofFloat(offset, 0);
            settleAnimator.setDuration(150);
            settleAnimator.addUpdateListener(a -> {
                offset = (float) a.getAnimatedValue();
                invalidate();
            });
            settleAnimator.start();
        } else {
            offset = 0;
            invalidate();
        }
        // Reports at once, before the settle animation ends, and also on cancel. data is not empty
        // here, because onTouchEvent returned early on an empty list.
        if (listener != null) {
            listener.onSelect(this, selected, data.get(selected));
        }
    }
}
