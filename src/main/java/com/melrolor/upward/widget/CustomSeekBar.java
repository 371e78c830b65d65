/*
 * The bar keeps all values as floats clamped to 0..max. left, usableWidth, xOf and valueAt convert
 * between values and pixels on a track that is inset by the dragged thumb's radius at both ends,
 * so the enlarged thumb stays inside the view at 0 and at max. A touch sets dragging, which
 * enlarges the thumb, moves progress to the finger and blocks setProgress until the finger lifts.
 * The loading animator only feeds loadingAngle and triggers redraws, and it is stopped and
 * restarted with window attachment.
 */
package com.melrolor.upward.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.melrolor.upward.utils.ScreenUtils;

/**
 * Thin progress track with a buffered (second) progress and a round thumb that can be dragged.
 * Progress, second progress and max are in the player's units (milliseconds). A drag reports
 * onThumbDown, then onThumbMove with each new position, then onThumbUp with the final one; while a
 * drag runs, setProgress from the player does not move the thumb. setLoading shows a spinning arc
 * on the thumb. A disabled bar ignores touches.
 */
public class CustomSeekBar extends View {

    /** Told about drags of the thumb; positions are in the bar's units. */
    public interface OnProgressChangedListener {
        void onThumbDown(View view);

        void onThumbMove(View view, int position);

        void onThumbUp(View view, int position);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * A max of 0 leaves the bar without a range: clamp applies only the floor, xOf puts every
     * value at the left end and touches are ignored.
     */
    private float max = 100;
    private float progress;
    private float secondProgress;
    private boolean dragging;
    private boolean loading;
    private float loadingAngle;
    private ValueAnimator loadingAnimator;
    private OnProgressChangedListener listener;

    private final float trackHeight = ScreenUtils.dp2px(2);
    private final float thumbRadius = ScreenUtils.dp2px(6);
    /**
     * Besides the thumb's size during a drag, this radius sets how far the track is inset from
     * each side.
     */
    private final float thumbDragRadius = ScreenUtils.dp2px(8);

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        secondPaint.setColor(Color.parseColor("#99FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FF8A00"));
        thumbPaint.setColor(Color.WHITE);
        loadingPaint.setColor(Color.parseColor("#FF8A00"));
        loadingPaint.setStyle(Paint.Style.STROKE);
        loadingPaint.setStrokeWidth(ScreenUtils.dp2px(2));
        loadingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        setMax((float) max);
    }

    public void setMax(float max) {
        // A negative max is floored to 0.
        this.max = Math.max(0, max);
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    /** Ignored while the user drags the thumb, so the player's ticks don't fight the finger. */
    public void setProgress(float progress) {
        if (dragging) {
            return;
        }
        this.progress = clamp(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setSecondProgress(int secondProgress) {
        setSecondProgress((float) secondProgress);
    }

    public void setSecondProgress(float secondProgress) {
        this.secondProgress = clamp(secondProgress);
        invalidate();
    }

    /** Shows or hides the spinning arc on the thumb (the player is buffering). */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            // The animator runs from 0 to 360 every 800 ms, repeating forever at constant speed,
            // and each frame stores the angle and redraws.
            loadingAnimator = ValueAnimator.ofFloat(0, 360);
            loadingAnimator.setDuration(800);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.addUpdateListener(animation -> {
                loadingAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            loadingAnimator.start();
        } else if (loadingAnimator != null) {
            // The animator is dropped so the next setLoading(true) builds a fresh one.
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    private float clamp(float value) {
        if (value < 0) return 0;
        // The max > 0 check skips the upper bound when there is no range, so values are then only
        // floored.
        if (max > 0 && value > max) return max;
        return value;
    }

    private float left() {
        return getPaddingLeft() + thumbDragRadius;
    }

    private float usableWidth() {
        // Keeping the width at least 1 means valueAt never divides by zero, for example before
        // layout or when padding is wider than the view.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbDragRadius);
    }

    private float xOf(float value) {
        // For example, with no padding and a 24 px drag radius on a 300 px view, left is 24 and
        // the usable width is 252, so 30000 of 60000 lands at 24 + 0.5 * 252 = 150.
        return left() + (max > 0 ? value / max : 0) * usableWidth();
    }

    private int valueAt(float x) {
        float fraction = (x - left()) / usableWidth();
        // Clamping the fraction snaps touches beyond the track ends to 0 or max, and the cast
        // truncates, so 0.3333 of 60000 gives 19998.
        fraction = Math.max(0, Math.min(1, fraction));
        return (int) (fraction * max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height allows for the dragged thumb's diameter plus the vertical padding, while the
        // width takes the default size.
        int wanted = (int) (2 * thumbDragRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = left();
        float end = left() + usableWidth();
        float half = trackHeight / 2;
        rect.set(start, centerY - half, end, centerY + half);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        // The buffered bar is drawn before the played bar, so the played part covers it.
        rect.set(start, centerY - half, xOf(secondProgress), centerY + half);
        canvas.drawRoundRect(rect, half, half, secondPaint);
        float thumbX = xOf(progress);
        rect.set(start, centerY - half, thumbX, centerY + half);
        canvas.drawRoundRect(rect, half, half, progressPaint);
        if (isEnabled()) {
            canvas.drawCircle(thumbX, centerY, dragging ? thumbDragRadius : thumbRadius, thumbPaint);
        }
        if (loading) {
            // Insetting by half the stroke puts the arc's outer edge on the resting thumb's edge,
            // and the 270-degree gap turns with loadingAngle.
            float r = thumbRadius - loadingPaint.getStrokeWidth() / 2;
            rect.set(thumbX - r, centerY - r, thumbX + r, centerY + r);
            canvas.drawArc(rect, loadingAngle, 270, false, loadingPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent handle touches on a disabled or zero-range bar.
        if (!isEnabled() || max <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // dragging is set before progress changes, so player ticks are ignored from the
                // first touch.
                dragging = true;
                if (listener != null) {
                    listener.onThumbDown(this);
                }
                // On touch down the thumb jumps to the finger, and that jump is reported as the
                // first move.
                progress = valueAt(event.getX());
                if (listener != null) {
                    listener.onThumbMove(this, (int) progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = valueAt(event.getX());
                if (listener != null) {
                    listener.onThumbMove(this, (int) progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The final position is taken from the up or cancel event itself. dragging is
                // cleared before onThumbUp, so a setProgress call made by the listener takes
                // effect.
                progress = valueAt(event.getX());
                dragging = false;
                if (listener != null) {
                    listener.onThumbUp(this, (int) progress);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the view is still loading when it reattaches, the animator cancelled at detach is
        // started again.
        if (loading && loadingAnimator != null && !loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops redraws while the view is detached; the animator is kept so it can be
        // restarted on reattach.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }
}
