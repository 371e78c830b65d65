/*
 * One selectable filter option with its label, id and clicked state; the three-argument
 * constructor leaves monthType at 0, so only the four-argument one sets it.
 */
package com.melrolor.upward.beans;

public class AlbumFilterItem {

    public String content;
    public boolean isClicked;
    public String id;
    public int monthType;

    public AlbumFilterItem(String content, boolean isClicked, String id) {
        this.content = content;
        this.isClicked = isClicked;
        this.id = id;
    }

    public AlbumFilterItem(String content, boolean isClicked, String id, int monthType) {
        this.content = content;
        this.isClicked = isClicked;
        this.id = id;
        this.monthType = monthType;
    }
}
