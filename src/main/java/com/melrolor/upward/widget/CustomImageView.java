package com.melrolor.upward.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cover image of the video card: measured at 16:9 of the width it gets, like the video surface
 * (CustomTextureView) it covers, so the cover and the picture line up.
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0) {
            return;
        }
        // The same rule as CustomTextureView: the larger 16:9 box that fits the given size (the
        // width alone when the height is not bounded).
        if (height > 0 && (1f * width / height) > (16f / 9f)) {
            width = (int) (height * 16f / 9f);
        } else {
            height = (int) (width * 9f / 16f);
        }
        setMeasuredDimension(width, height);
    }
}
