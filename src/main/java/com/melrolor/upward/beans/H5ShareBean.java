package com.melrolor.upward.beans;

/**
 * Web page share request sent by the H5 page: the page link, image and two titles.
 */
public class H5ShareBean {

    private String sharePageUrl;
    private String shareImg;
    private String shareMainTitle;
    private String shareSecondTitle;

    public String getSharePageUrl() {
        return sharePageUrl;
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
}
