/*
 * Wraps the share answer as code, message and a DataBean of four strings: link, two titles and an
 * image. DataBean has setters as well as getters, so the same holder serves both a server answer
 * and a share assembled by hand.
 */
package com.melrolor.upward.beans;

/**
 * Answer of the recording share request: the share link, titles and image.
 */
public class ReadShareBean {

    private int code;
    private String message;
    /**
     * Null when unset; callers check it before reading the link.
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
     * Also filled by hand from a recording to share it.
     */
    public static class DataBean {

        /**
         * Every field starts null, so a share built by hand must set each value that its later
         * reader needs.
         */
        private String shareUrl;
        private String mainTitle;
        private String subTitle;
        private String shareImageUrl;

        public String getShareUrl() {
            return shareUrl;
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

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setShareImageUrl(String shareImageUrl) {
            this.shareImageUrl = shareImageUrl;
        }
    }
}
