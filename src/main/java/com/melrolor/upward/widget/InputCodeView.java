/*
 * Keeps the typed code as the EditText's own text and paints it itself: the text colour is
 * transparent and onDraw never calls the superclass, so only the boxes and their digits show. A
 * text watcher reports each change and invalidates, so the boxes redraw from the current text.
 * onSelectionChanged keeps the caret at the end, so typing and deleting act on the last digit.
 * Without an exact height the view is 52 dp tall.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.melrolor.upward.utils.ScreenUtils;

/**
 * Entry for an SMS verification code: six digits, each shown in its own box, the box to type into
 * next outlined in the accent colour. Every change is reported to onInputChanged; when the sixth
 * digit arrives, onInputComplete gets the whole code. setText("") clears it.
 */
public class InputCodeView extends AppCompatEditText {

    public interface OnInputCompleteListener {
        void onInputComplete(String input);

        void onInputChanged(String input);
    }

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * May be null; the text is then only redrawn.
     */
    private OnInputCompleteListener listener;

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // A longer paste such as 1234567 is cut to 123456.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        setGravity(Gravity.CENTER);
        setTextColor(Color.TRANSPARENT);
        setLongClickable(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(ScreenUtils.dp2px(1));
        digitPaint.setColor(Color.parseColor("#222222"));
        digitPaint.setTextSize(ScreenUtils.dp2px(22));
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setFakeBoldText(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (listener != null) {
                    listener.onInputChanged(code);
                    // Fires on every change that leaves six digits, so deleting one digit and
                    // typing it again reports completion a second time.
                    if (code.length() == LENGTH) {
                        listener.onInputComplete(code);
                    }
                }
                invalidate();
            }
        });
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wanted = ScreenUtils.dp2px(52);
        // Any mode other than EXACTLY gets 52 dp, while the width stays as the superclass measured
        // it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), wanted);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the boxes stand still in the view, wherever the single line of text has scrolled
        canvas.translate(getScrollX(), getScrollY());
        String code = getText() == null ? "" : getText().toString();
        float gap = ScreenUtils.dp2px(10);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The box side is the smaller of the width share and the inner height. A view 340 px wide
        // with 20 px gaps gives (340 - 100) / 6 = 40 px, unless the height is less.
        float size = Math.min((width - gap * (LENGTH - 1)) / LENGTH, getHeight() - getPaddingTop() - getPaddingBottom());
        float total = size * LENGTH + gap * (LENGTH - 1);
        // Centres the row of boxes: with a height of 30 px the boxes take 280 of the 340 px and
        // start 30 px past the left padding.
        float left = getPaddingLeft() + (width - total) / 2;
        float top = (getHeight() - size) / 2;
        Paint.FontMetrics metrics = digitPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyph
        // vertically in the box.
        float baseline = top + size / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            // The box at the current length is the next to fill: with 123 typed, the fourth box
            // (index 3) is outlined in the accent colour while the view has focus, and a full code
            // outlines none.
            boxPaint.setColor(i == code.length() && isFocused() ? Color.parseColor("#2F6FDE") : Color.parseColor("#CCCCCC"));
            canvas.drawRoundRect(box, ScreenUtils.dp2px(4), ScreenUtils.dp2px(4), boxPaint);
            if (i < code.length()) {
                canvas.drawText(String.valueOf(code.charAt(i)), box.centerX(), baseline, digitPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Typing always goes to the end.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            // setSelection calls back here with both ends at the length, so that second call
            // reaches the superclass.
            setSelection(getText().length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
