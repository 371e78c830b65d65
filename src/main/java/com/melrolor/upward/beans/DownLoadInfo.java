/*
 * A mutable carrier that starts empty and is filled through setters. Every field stays null until
 * its setter is called.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Sticky EventBus payload for the download screen: the album and the courses picked to download.
 */
public class DownLoadInfo {

    private String albumGoodsId;
    private String albumName;
    private String albumCover;
    private List<AlbumInfoCourseBean> courseBeanList;

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public void setAlbumGoodsId(String albumGoodsId) {
        this.albumGoodsId = albumGoodsId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public List<AlbumInfoCourseBean> getCourseBeanList() {
        return courseBeanList;
    }

    /**
     * Stores the list reference passed in, so the caller and this payload share the same list
     * object.
     */
    public void setCourseBeanList(List<AlbumInfoCourseBean> courseBeanList) {
        this.courseBeanList = courseBeanList;
    }
}
