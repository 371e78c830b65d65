package com.melrolor.upward.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrolor.upward.utils.SpUtils;

/**
 * A floating action button the user can drag anywhere inside its parent. When let go it glides to
 * the nearer side edge and keeps its place in SharedPreferences (attachButtonX / attachButtonY,
 * Float), which the screen restores with moveTo. A touch that doesn't move is a normal click.
 * setScrollVisible(false) slides it half out at its edge while a list scrolls; true brings it back.
 */
public class AttachButton extends AppCompatImageView {
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    private boolean hiddenForScroll;

    public AttachButton(Context context) {
        this(context, null);
    }

    public AttachButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setX(clampX(startX + dx));
                    setY(clampY(startY + dy));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    attachToEdge();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private View parentView() {
        return (View) getParent();
    }

    private float clampX(float x) {
        View parent = parentView();
        return Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
    }

    private float clampY(float y) {
        View parent = parentView();
        return Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
    }

    private float edgeX() {
        View parent = parentView();
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        ViewGroup.MarginLayoutParams params = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) getLayoutParams() : null;
        int margin = params == null ? 0 : Math.max(params.leftMargin, params.rightMargin);
        return left ? margin : parent.getWidth() - getWidth() - margin;
    }

    private void attachToEdge() {
        final float x = edgeX();
        final float y = getY();
        animate().x(x).setDuration(200).withEndAction(() -> {
            SpUtils.put("attachButtonX", x);
            SpUtils.put("attachButtonY", y);
        }).start();
    }

    /** Puts the button at (x, y) inside its parent (a place saved after an earlier drag). */
    public void moveTo(float x, float y) {
        if (getParent() == null) {
            return;
        }
        setX(clampX(x));
        setY(clampY(y));
    }

    /** false: slide half out at the nearer edge (the list is scrolling); true: come back. */
    public void setScrollVisible(boolean visible) {
        if (getParent() == null || visible == !hiddenForScroll) {
            return;
        }
        hiddenForScroll = !visible;
        View parent = parentView();
        float edge = edgeX();
        boolean left = edge < parent.getWidth() / 2f;
        float target = visible ? edge : (left ? -getWidth() / 2f : parent.getWidth() - getWidth() / 2f);
        animate().x(target).alpha(visible ? 1f : 0.6f).setDuration(200).start();
    }
}
