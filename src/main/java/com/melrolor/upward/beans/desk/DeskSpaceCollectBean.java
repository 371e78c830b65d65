package com.melrolor.upward.beans.desk;

/**
 * A collected course shown on the desk: ids, name, cover, teacher, difficulty, length and type
 * (goodsType "10001" audio, "10003" video when isVideo is "1", else live).
 */
public class DeskSpaceCollectBean {

    private String courseGoodsId;
    private String albumGoodsId;
    private String courseName;
    private String courseCoverUrl;
    private String courseTeacherName;
    private String courseDifficulty;
    private String courseMs;
    private String goodsType;
    private String isVideo;

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public String getCourseTeacherName() {
        return courseTeacherName;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public String getCourseMs() {
        return courseMs;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getIsVideo() {
        return isVideo;
    }
}
