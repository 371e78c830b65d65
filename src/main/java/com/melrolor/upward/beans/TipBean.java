/*
 * Immutable page of the tips, built in one constructor call and only read afterwards; the picture
 * is held as an int next to the two strings.
 */
package com.melrolor.upward.beans;

/**
 * One page of the tips: its picture, title and text.
 */
public class TipBean {
    private final int imageResource;
    private final String title;
    private final String detail;

    public TipBean(int imageResource, String title, String detail) {
        this.imageResource = imageResource;
        this.title = title;
        this.detail = detail;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
