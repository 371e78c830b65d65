/*
 * Turns a progress value into a ring drawing. setProgress clamps the value to 0..100 and
 * invalidates. onMeasure asks for a 56dp square unless the parent sets the size. Each onDraw fits
 * the ring into the current bounds, then draws the grey ring, the orange arc and the percentage
 * text.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrolor.upward.utils.ScreenUtils;

/**
 * Round progress of an upload: a grey ring, an orange arc from the top growing clockwise with the
 * progress (0 to 100), and the percentage in the middle.
 */
public class CirclePgBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CirclePgBar(Context context) {
        this(context, null);
    }

    public CirclePgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = ScreenUtils.dp2px(4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF8A00"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dp2px(12));
    }

    public void setProgress(int progress) {
        // Clamping keeps the arc's sweep within one full turn, so 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ScreenUtils.dp2px(56);
        // resolveSize keeps the 56dp request unless the parent gives an exact size or a smaller
        // at-most bound.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centred on the path, so subtracting the whole stroke keeps the ring inside
        // the smaller side; for example, a 56 wide view with a 4 wide stroke gets a 52 diameter
        // starting at 2.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // A start angle of -90 is twelve o'clock, and progress 25 sweeps 90 degrees to three
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs' middle sits at the view's centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
