package com.melrolor.upward.beans.Leson;

import com.melrolor.upward.beans.db.DownloadCourseBean;

import java.util.List;

/**
 * The course list of an album, as played in order by the audio player (also posted as a sticky
 * EventBus event).
 */
public class CourseListBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One course of the list.
     */
    public static class DataBean {

        private String courseGoodsId;
        private String albumGoodsId;
        private String goodsName;

        public DataBean() {
        }

        /**
         * The list entry of a downloaded course: only its ids are known here.
         */
        public DataBean(DownloadCourseBean downloadCourse) {
            this.courseGoodsId = downloadCourse.getCourseGoodsId();
            this.albumGoodsId = downloadCourse.getAlbumGoodsId();
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public void setCourseGoodsId(String courseGoodsId) {
            this.courseGoodsId = courseGoodsId;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public void setAlbumGoodsId(String albumGoodsId) {
            this.albumGoodsId = albumGoodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
