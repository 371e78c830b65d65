/*
 * Holds an int id and a category name that are set only through the constructor, since the class
 * has no setters.
 */
package com.melrolor.upward.beans;

public class AlbumUpdateBean {
    private int oldId;
    private String userCategoryName;

    public AlbumUpdateBean(int oldId, String userCategoryName) {
        this.oldId = oldId;
        this.userCategoryName = userCategoryName;
    }

    public int getOldId() {
        return oldId;
    }

    public String getUserCategoryName() {
        return userCategoryName;
    }
}
