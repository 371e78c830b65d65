package com.melrolor.upward.beans;

import android.graphics.RectF;

/**
 * A gap word's on-screen rectangle in CustomTextView and whether it has been tapped.
 */
public class ClickedTextBean {

    private RectF rectF;
    private boolean clicked;

    public ClickedTextBean(RectF rectF, boolean clicked) {
        this.rectF = rectF;
        this.clicked = clicked;
    }

    public RectF getRectF() {
        return rectF;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
