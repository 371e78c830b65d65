/*
 * Draws the switch from one float, position, that runs from 0 to 1: onDraw mixes the track colour
 * and places the knob from it, and setOpen moves it either at once or through a 150 ms animation.
 * The tap listener set in the constructor flips the state with animation and then reports it,
 * while setIsOpen takes the same path with neither animation nor report. The open flag changes at
 * once, so getIsOpen already gives the new state while the knob is still moving.
 */
package com.melrolor.upward.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrolor.upward.utils.ScreenUtils;

/**
 * An on/off switch: a rounded track, blue when on and grey when off, with a white knob that slides
 * to the on side. A tap flips it and tells the listener the new state; setIsOpen sets the state
 * from code without telling it.
 */
public class ISwitch extends View {

    public interface OnSwitchClickListener {
        void buttonChange(View v, boolean isOpen);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;
    /** 0 = knob at the off side, 1 = at the on side. */
    private float position;
    private OnSwitchClickListener listener;
    /**
     * Held so that a new state change can cancel the animation that is still running.
     */
    private ValueAnimator animator;

    private static final int ON_COLOR = Color.parseColor("#2F6FDE");
    private static final int OFF_COLOR = Color.parseColor("#DDDDDD");

    public ISwitch(Context context) {
        this(context, null);
    }

    public ISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(Color.WHITE);
        setClickable(true);
        // The listener is called after the flip, so it receives the new state.
        setOnClickListener(v -> {
            setOpen(!open, true);
            if (listener != null) {
                listener.buttonChange(this, open);
            }
        });
    }

    public void setOnISwitchOnClickListener(OnSwitchClickListener listener) {
        this.listener = listener;
    }

    public void setIsOpen(boolean open) {
        setOpen(open, false);
    }

    public boolean getIsOpen() {
        return open;
    }

    private void setOpen(boolean open, boolean animate) {
        this.open = open;
        float target = open ? 1f : 0f;
        // Cancelling first makes a quick second tap start from where the knob stands: at position
        // 0.4 it animates from 0.4 back to 0.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A view not yet attached jumps straight to the target, so a state set before it is shown
        // is drawn in place.
        if (animate && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                position = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 by 28 dp, unless the parent sets an exact size or a smaller limit.
        setMeasuredDimension(resolveSize(ScreenUtils.dp2px(48), widthMeasureSpec),
                resolveSize(ScreenUtils.dp2px(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        rect.set(left, top, left + w, top + h);
        trackPaint.setColor(blend(OFF_COLOR, ON_COLOR, position));
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float inset = ScreenUtils.dp2px(2);
        float knobRadius = radius - inset;
        // The knob centre runs from one radius in from the left to one radius in from the right.
        // With no padding at 48 by 28 dp the radius is 14 dp, so the knob travels 20 dp and sits
        // 10 dp along at position 0.5.
        float cx = left + radius + (w - 2 * radius) * position;
        canvas.drawCircle(cx, top + radius, knobRadius, knobPaint);
    }

    /**
     * Mixes each channel in a straight line and returns an opaque colour; a fraction of 0.5 lands
     * halfway between the two colours in every channel.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
