/*
 * Holds a search answer as code, message and a DataBean with three result lists and their counts.
 * Teachers, albums and courses share some field names, such as teacherName and listCover, but they
 * are separate classes, so a screen reads each list through its own type. searchType is the only
 * writable field; the rest are read-only once filled. Counts are stored apart from the lists, and
 * nothing here ties a count to its list's size.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the search request: matching teachers, albums and courses with their counts.
 */
public class SearchContentBean {

    private int code;
    private String message;
    /**
     * Null when unset; check it before reading counts or lists.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * searchType is not sent by the server: the request tag is stored in it before the data is posted.
     */
    public static class DataBean {

        /**
         * Null until setSearchType is called.
         */
        private String searchType;
        /**
         * Held apart from albumCount and courseCount; nothing here sums them into it.
         */
        private int contentCount;
        private int albumCount;
        private int courseCount;
        /**
         * Each list stays null when unset, which is not the same as an empty list.
         */
        private List<TeacherBean> teacher;
        private List<AlbumBean> album;
        private List<CourseBean> course;

        public String getSearchType() {
            return searchType;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }

        public int getContentCount() {
            return contentCount;
        }

        public int getAlbumCount() {
            return albumCount;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public List<AlbumBean> getAlbum() {
            return album;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        /**
         * A teacher hit with that teacher's own album and course counts, separate from the
         * answer's totals.
         */
        public static class TeacherBean {

            private String id;
            private String teacherName;
            private String avtarUrl;
            private int albumCount;
            private int courseCount;

            public String getId() {
                return id;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getAvtarUrl() {
                return avtarUrl;
            }

            public int getAlbumCount() {
                return albumCount;
            }

            public int getCourseCount() {
                return courseCount;
            }
        }

        public static class AlbumBean {

            /**
             * The key for an album; CourseBean carries the same field for the album a course
             * belongs to.
             */
            private String albumGoodsId;
            private String goodsName;
            private String listCover;
            private String albumFlag;
            private String teacherName;
            private String courseText;

            public String getAlbumGoodsId() {
                return albumGoodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getListCover() {
                return listCover;
            }

            public String getAlbumFlag() {
                return albumFlag;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getCourseText() {
                return courseText;
            }
        }

        /**
         * A course hit, linked to its album by albumGoodsId and also named by albumName.
         */
        public static class CourseBean {

            private String courseGoodsId;
            private String albumGoodsId;
            private String courseGoodsType;
            /**
             * A String, not a boolean, so it is read by comparing text.
             */
            private String isVideo;
            private String goodsName;
            private String listCover;
            private String teacherName;
            /**
             * A display string, not parsed into a duration here.
             */
            private String speakTime;
            private String albumName;

            public String getCourseGoodsId() {
                return courseGoodsId;
            }

            public String getAlbumGoodsId() {
                return albumGoodsId;
            }

            public String getCourseGoodsType() {
                return courseGoodsType;
            }

            public String getIsVideo() {
                return isVideo;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getListCover() {
                return listCover;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getSpeakTime() {
                return speakTime;
            }

            public String getAlbumName() {
                return albumName;
            }
        }
    }
}
