package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text with an icon before it (a check box with its label, a caption switch, a call to action).
 * setImageResource swaps the icon; the icon is drawn at the height of the text line, keeping its
 * proportions.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables[0] != null) {
            setIcon(drawables[0]);
        }
    }

    /** Puts the drawable resId before the text (0 removes the icon). */
    public void setImageResource(int resId) {
        setIcon(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    private void setIcon(Drawable icon) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (icon != null) {
            int height = Math.round(getLineHeight());
            int intrinsicHeight = icon.getIntrinsicHeight();
            int intrinsicWidth = icon.getIntrinsicWidth();
            int width = intrinsicHeight > 0 && intrinsicWidth > 0 ? height * intrinsicWidth / intrinsicHeight : height;
            icon.setBounds(0, 0, width, height);
        }
        setCompoundDrawablesRelative(icon, drawables[1], drawables[2], drawables[3]);
    }
}
