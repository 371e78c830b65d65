package com.melrolor.upward.beans.homepage;

/**
 * A course or album entry of a home page module; hasLive marks that the page also has a live
 * module. An entry with a courseGoodsId is a course (goodsType "10001" audio, "10003" video when
 * isVideo is "1", else live); without one it is the album albumGoodsId.
 */
public class HomePageCourseBean {

    private boolean hasLive;
    private String albumGoodsId;
    private String courseGoodsId;
    private String goodsType;
    private String isVideo;
    private String title;
    private String subTitle;
    private String coverUrl;
    private String teacherName;
    /** How many have learned it. */
    private int learnCount;
    /** The day it belongs to (calendar modules), or a live's start, as the server writes it. */
    private String date;

    public boolean isHasLive() {
        return hasLive;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getLearnCount() {
        return learnCount;
    }

    public String getDate() {
        return date;
    }

    public void setHasLive(boolean hasLive) {
        this.hasLive = hasLive;
    }
}
