/*
 * Gson fills this answer by field name, so each field name must match its JSON key, and any
 * missing key leaves the field null, 0 or false. A caller checks code first, then reads data,
 * whose DataBean groups the course ids, the rights flags, the nested preview, explanation,
 * practice, campaign and popup parts, and the share texts.
 */
package com.melrolor.upward.beans.Leson;

import java.util.List;

/**
 * Course detail answer: ids, listen/read rights, the preview, explanation and practice parts, the
 * campaign float, the purchase popup and the share texts of one course.
 */
public class LessonDetailBean {

    /**
     * Gson leaves this 0 when the key is missing, so an answer without code reads the same as
     * success.
     */
    private int code;
    private String message;
    /**
     * Null when the answer has no data key; read it only after code says the course came back.
     */
    private DataBean data;

    /** Why the course could not be had when code is not 0. */
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One course. The flags canListen, canRead, isClockIn, isCollect and isCopyRight are "1" for
     * yes, any other value for no.
     */
    public static class DataBean {

        private String courseId;
        private String albumId;
        private String courseGoodsId;
        private String albumGoodsId;
        private String albumGoodsName;
        /**
         * Kept as strings, so a caller compares them with "1" rather than testing a boolean; null
         * also counts as no.
         */
        private String canListen;
        private String canRead;
        private String isClockIn;
        private String isCollect;
        private String isCopyRight;
        /**
         * An int, so a missing key reads as 0 shares.
         */
        private int shareNum;
        /**
         * Each nested part may be null on its own when the server leaves it out; check each one
         * before use.
         */
        private ExplainBean explain;
        private ReadyListenBean readyListen;
        private PracticeBean practice;
        private CampGuideInfoBean campGuideInfo;
        private UserPopInfoBean userPopInfo;
        private String shareImg;
        private String shareMainTitle;
        private String shareSecondTitle;
        private String shareUrl;
        /**
         * A list of lines, possibly null or empty; the bean keeps it in the order the JSON gives.
         */
        private List<String> shareLearn;
        /**
         * These three hold the same kind of share item in three colour variants; the bean picks
         * none of them, so the caller chooses which to show.
         */
        private String shareErCodeBlack;
        private String shareErCodeWhite;
        private String shareErCodeGolden;

        public String getCourseId() {
            return courseId;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public String getAlbumGoodsName() {
            return albumGoodsName;
        }

        public String getCanListen() {
            return canListen;
        }

        /**
         * Writing "1" here grants listening in the bean itself, and any code that reads canListen
         * afterwards sees the new value.
         */
        public void setCanListen(String canListen) {
            this.canListen = canListen;
        }

        public String getCanRead() {
            return canRead;
        }

        public void setCanRead(String canRead) {
            this.canRead = canRead;
        }

        public String getIsClockIn() {
            return isClockIn;
        }

        public String getIsCollect() {
            return isCollect;
        }

        /**
         * Lets the collect flag be flipped in place, for example from "1" to "0" when the user
         * removes the course from their collection.
         */
        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getIsCopyRight() {
            return isCopyRight;
        }

        public int getShareNum() {
            return shareNum;
        }

        public ExplainBean getExplain() {
            return explain;
        }

        public ReadyListenBean getReadyListen() {
            return readyListen;
        }

        public PracticeBean getPractice() {
            return practice;
        }

        public CampGuideInfoBean getCampGuideInfo() {
            return campGuideInfo;
        }

        public UserPopInfoBean getUserPopInfo() {
            return userPopInfo;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getShareMainTitle() {
            return shareMainTitle;
        }

        public String getShareSecondTitle() {
            return shareSecondTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public List<String> getShareLearn() {
            return shareLearn;
        }

        public String getShareErCodeBlack() {
            return shareErCodeBlack;
        }

        public String getShareErCodeWhite() {
            return shareErCodeWhite;
        }

        public String getShareErCodeGolden() {
            return shareErCodeGolden;
        }
    }
}
