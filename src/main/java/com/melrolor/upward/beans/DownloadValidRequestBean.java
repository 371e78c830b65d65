package com.melrolor.upward.beans;

import com.melrolor.upward.beans.db.DownloadCourseBean;

import java.util.List;

/**
 * Request body of the download validity check: the album and course ids of the user's downloads.
 */
public class DownloadValidRequestBean {

    private List<CourseIdBean> valid;

    public void setValid(List<CourseIdBean> valid) {
        this.valid = valid;
    }

    public static class CourseIdBean {

        private String albumGoodsId;
        private String courseGoodsId;

        public CourseIdBean(DownloadCourseBean course) {
            this.albumGoodsId = course.getAlbumGoodsId();
            this.courseGoodsId = course.getCourseGoodsId();
        }
    }
}
