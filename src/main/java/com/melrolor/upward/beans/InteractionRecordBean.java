/*
 * Models the recordings answer inside the usual code, message and data envelope. The data holds a
 * list of courses. Each course carries its ids, name, cover, titles and share image, plus its
 * recordings. Each recording holds server fields such as its id, URLs, score, time and length. It
 * also keeps a needPlay flag and a current-time text that only setters change.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the "my space" recordings list: courses, each with the user's read-aloud recordings.
 */
public class InteractionRecordBean {

    private int code;
    private String message;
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

    public static class DataBean {

        /**
         * Null when the answer has no list; getList gives no empty default.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String courseGoodsId;
            private String albumGoodsId;
            private String courseName;
            private String courseCoverUrl;
            private String mainTitle;
            private String subTitle;
            private String shareImageUrl;
            /**
             * May be null for a course with no recordings in the answer; getRecords returns it
             * unchanged.
             */
            private List<RecordsBean> records;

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

            public String getMainTitle() {
                return mainTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getShareImageUrl() {
                return shareImageUrl;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            /**
             * needPlay and recordCurrentTime are local play state, not sent by the server.
             */
            public static class RecordsBean {

                /**
                 * An int, the same type DeleteRecordId.recordId holds, so these ids can be copied
                 * straight into that array for a delete request.
                 */
                private int recordId;
                private String recordUrl;
                private String shareUrl;
                /**
                 * Kept as text rather than a number, so it is shown as sent and any arithmetic
                 * needs parsing first.
                 */
                private String recordScore;
                /**
                 * A raw long, with no formatting applied here.
                 */
                private long recordTime;
                /**
                 * A boxed Double that is null when the answer leaves it out. Unboxing it to a
                 * double without a null check throws a NullPointerException.
                 */
                private Double recordMs;
                /**
                 * Starts false and is changed only through setNeedPlay.
                 */
                private boolean needPlay;
                /**
                 * Only a setter is shown for it, so it can be written here but not read back
                 * through this class.
                 */
                private String recordCurrentTime;

                public int getRecordId() {
                    return recordId;
                }

                public String getRecordUrl() {
                    return recordUrl;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public String getRecordScore() {
                    return recordScore;
                }

                public long getRecordTime() {
                    return recordTime;
                }

                public Double getRecordMs() {
                    return recordMs;
                }

                public boolean isNeedPlay() {
                    return needPlay;
                }

                public void setNeedPlay(boolean needPlay) {
                    this.needPlay = needPlay;
                }

                public void setRecordCurrentTime(String recordCurrentTime) {
                    this.recordCurrentTime = recordCurrentTime;
                }
            }
        }
    }
}
