package com.melrolor.upward.widget.changeSkin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;

/**
 * A TextView on the player's skinned bars (times, speed, take-card): its text takes the reading
 * skin's text colour (PlayerState.lastIndex: 0 light, 1 dark, 2 eye-care), at construction and on
 * every applySkin. A screen may still set another colour for a moment (e.g. while seeking).
 */
public class SkinnableTextView extends AppCompatTextView implements SkinChangeCallback {

    public SkinnableTextView(Context context) {
        this(context, null);
    }

    public SkinnableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinnableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    @Override
    public void applySkin() {
        int color;
        switch (PlayerState.lastIndex) {
            case 1:
                color = R.color.skin_text_dark;
                break;
            case 2:
                color = R.color.skin_text_eye_care;
                break;
            default:
                color = R.color.skin_text_light;
                break;
        }
        setTextColor(getResources().getColor(color));
    }
}
