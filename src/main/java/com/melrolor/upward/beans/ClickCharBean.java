/*
 * A plain mutable holder. The four-argument constructor fills every field at once. The empty
 * constructor leaves rectF and clickChar null and both indices 0 until the setters fill them.
 */
package com.melrolor.upward.beans;

import android.graphics.RectF;

/**
 * One selected piece of text in CustomTextView: its on-screen rectangle, the text, and its start
 * and end index in the line.
 */
public class ClickCharBean {

    private RectF rectF;
    private String clickChar;
    private int startIndex;
    private int endIndex;

    public ClickCharBean() {
    }

    /**
     * Keeps the caller's RectF reference rather than a copy, so later changes to that rectangle
     * show through getRectF.
     */
    public ClickCharBean(RectF rectF, String clickChar, int startIndex, int endIndex) {
        this.rectF = rectF;
        this.clickChar = clickChar;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public String getClickChar() {
        return clickChar;
    }

    public void setClickChar(String clickChar) {
        this.clickChar = clickChar;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
