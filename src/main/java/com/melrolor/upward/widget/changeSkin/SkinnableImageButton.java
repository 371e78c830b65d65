package com.melrolor.upward.widget.changeSkin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An icon button on the player's skinned bars. It draws no box of its own, so the skinned bar
 * (SkinnableRelativeLayout / SkinnableLinearLayout) shows through in every skin; the icons it
 * shows are picked per skin by the screen (ThemeUtils). Applied at construction and on every
 * applySkin.
 */
public class SkinnableImageButton extends AppCompatImageButton implements SkinChangeCallback {

    public SkinnableImageButton(Context context) {
        this(context, null);
    }

    public SkinnableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public SkinnableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    @Override
    public void applySkin() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
