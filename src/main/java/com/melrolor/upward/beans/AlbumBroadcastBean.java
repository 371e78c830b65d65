package com.melrolor.upward.beans;

/**
 * Sticky EventBus event posted by the album list before it opens the audio player: the album's
 * courses in the order the list shows them (sorted and filtered), which the player then plays
 * through. Empty when the album page has no list yet.
 */
public class AlbumBroadcastBean {
    private String albumGoodsId;
    private java.util.List<AlbumInfoCourseBean> courses = new java.util.ArrayList<>();

    public AlbumBroadcastBean() {
    }

    public AlbumBroadcastBean(String albumGoodsId, java.util.List<AlbumInfoCourseBean> courses) {
        this.albumGoodsId = albumGoodsId;
        this.courses = courses;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public java.util.List<AlbumInfoCourseBean> getCourses() {
        return courses;
    }
}
