/*
 * Keeps a copy of the letters and the highlighted row in current, which drawing and touch handling
 * share. rowHeight and firstRowTop turn the view's height into one row grid that both onDraw and
 * onTouchEvent use, so a touch at a given y picks the row drawn there. Rows are at most 20 dp
 * tall, and the block is centred vertically when the view is taller than the rows need. setStrings
 * clears the highlight and asks for a new measure, because the wanted height grows with the letter
 * count.
 */
package com.melrolor.upward.widget;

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
 * The letter strip beside the word book: one row per index letter, top to bottom. Touching or
 * sliding over a letter highlights it and tells the listener (once per letter change);
 * setCurrentPosition highlights a letter from code (the list was scrolled) without telling it.
 */
public class QuickIndexView extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(String letter);
    }

    /**
     * A private copy, so later changes to the caller's list don't move the rows.
     */
    private final List<String> strings = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted row; -1 means none, which setStrings sets, and which
     * setCurrentPosition sets for a letter not in the list.
     */
    private int current = -1;
    private OnIndexChangedListener listener;

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(ScreenUtils.dp2px(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(Color.parseColor("#2F6FDE"));
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    public void setStrings(List<String> letters) {
        strings.clear();
        if (letters != null) {
            strings.addAll(letters);
        }
        current = -1;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(String letter) {
        // indexOf gives -1 for a letter not present, which clears the highlight; the listener is
        // not called from here.
        current = strings.indexOf(letter);
        invalidate();
    }

    private float rowHeight() {
        // Example at 3 px per dp: 26 letters in 400 px give 400 / 26 ≈ 15.4 px per row, while in
        // 2000 px the 60 px cap wins. It is 0 with no letters, which onTouchEvent checks before
        // dividing.
        return strings.isEmpty() ? 0 : Math.min(ScreenUtils.dp2px(20), (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / strings.size());
    }

    private float firstRowTop() {
        float content = rowHeight() * strings.size();
        // Centres the rows: 26 rows of 60 px in 2000 px with no padding make content 1560, so the
        // first row starts at 220.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - content) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a full 20 dp per letter (one row when empty) and 24 dp of width; resolveSize
        // keeps within what the parent allows, and rowHeight shrinks the rows if less is given.
        int wanted = ScreenUtils.dp2px(20) * Math.max(1, strings.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(ScreenUtils.dp2px(24), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float top = firstRowTop();
        float cx = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < strings.size(); i++) {
            float cy = top + row * i + row / 2;
            // The paint is shared by all rows, so its colour is set on every row, not only on the
            // highlighted one.
            if (i == current) {
                canvas.drawCircle(cx, cy, row / 2, highlightPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.parseColor("#666666"));
            }
            // ascent is negative, so subtracting half of ascent + descent moves the baseline down
            // until the glyphs are centred on cy.
            canvas.drawText(strings.get(i), cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strings.isEmpty()) {
            // With no letters the touch is not taken, so it can go to the views beneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                int index = row <= 0 ? -1 : (int) ((event.getY() - firstRowTop()) / row);
                // Only a move onto a different row inside the list changes the highlight and calls
                // the listener, so sliding within one letter reports it once.
                if (index >= 0 && index < strings.size() && index != current) {
                    current = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndexChanged(strings.get(index));
                    }
                }
                // Returning true for ACTION_DOWN is what makes the later MOVE events arrive here.
                return true;
            default:
                // Up and cancel are consumed too, and they leave the last letter highlighted.
                return true;
        }
    }
}
