package com.melrolor.upward.beans.homepage;

import java.util.List;

/**
 * A hot album on the home page with its first courses.
 */
public class HomeAlbumListBean {

    private String albumGoodsId;
    private String albumName;
    private String isMore;
    private List<AlbumCourseBean> albumCourse;

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getIsMore() {
        return isMore;
    }

    public List<AlbumCourseBean> getAlbumCourse() {
        return albumCourse;
    }

    /**
     * One course of the album: goodsType "10001" is audio, "10003" video (isVideo "1") or live.
     */
    public static class AlbumCourseBean {

        private String goodsType;
        private String courseGoodsId;
        private String courseName;
        private String isVideo;

        public String getGoodsType() {
            return goodsType;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getIsVideo() {
            return isVideo;
        }
    }
}
