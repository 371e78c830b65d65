/*
 * Wraps the check result in the usual code, message and data envelope, with one entry per course.
 * All fields are read-only through getters.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the download validity check: the lock state ("1" locked) and message per course.
 */
public class DownloadValidResponseBean {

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

    public static class DataBean {

        /**
         * These two ids together tell which course an entry is about.
         */
        private String albumGoodsId;
        private String courseGoodsId;
        /**
         * Held as text rather than a boolean or number, so "1" is compared as a string.
         */
        private String lock;
        private String lockMessage;

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getLock() {
            return lock;
        }

        public String getLockMessage() {
            return lockMessage;
        }
    }
}
