package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Video surface whose measured size is always 16:9, with the picture kept at the video's own
 * aspect ratio inside it.
 */
public class CustomTextureView  extends TextureView{
    private float videoWidth;
    private float videoHeight;

    public CustomTextureView(Context context) {
        this(context, null);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // Fits the video into the view while keeping its aspect ratio
    private void updateTransform() {
        // Nothing to fit before the view is laid out or before the video size is known; the fit
        // is applied again once both are there (onSizeChanged, setVideoSize).
        if (getWidth() == 0 || getHeight() == 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // TextureView stretches frames to fill the view by default, and the matrix below undoes
        // that. Example: view 1600x900 and video 640x480 give scales 2.5 and 1.875. The smaller
        // one, 1.875, is used, so the picture is 1200x900, centered with 200 px bars on each side.
        float scaleX = 1f * getWidth() / videoWidth;
        float scaleY = 1f * getHeight() / videoHeight;

        float targetScale = Math.min(scaleX, scaleY);

        Matrix matrix = new Matrix();

        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        float contentScaleX = videoWidth / getWidth();
        float contentScaleY = videoHeight / getHeight();
        matrix.preScale(contentScaleX, contentScaleY);
        matrix.postScale(targetScale, targetScale, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);
    }

    /**
     * The view changed size (e.g. moved into or out of full screen): the fit is redone for it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    /**
     * Applies the fit at once, using the view's current width and height.
     */
    public void setVideoSize(float videoWidth, float videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateTransform();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Shrinks one side so the measured size is 16:9 within the given size. Example: 1080x1000
        // has a ratio of 1.08, below 1.78, so the height becomes 1080*9/16 = 607. A height of 0
        // (not bounded by the parent) also takes the height from the width.
        if (heightSize > 0 && ( 1f * widthSize / heightSize) > (16f / 9f)) {
            widthSize = (int) (heightSize * 16f / 9f);
        } else {
            heightSize = (int) (widthSize * 9f / 16f);
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
