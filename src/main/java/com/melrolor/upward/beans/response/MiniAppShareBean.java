package com.melrolor.upward.beans.response;

/**
 * A WeChat mini-program share asked for by the web page: fallback page, mini-program user name and
 * path, title, description, image and whether to share with a ticket.
 */
public class MiniAppShareBean {

    private String webpageUrl;
    private String userName;
    private String path;
    private String title;
    private String desc;
    private String imageUrl;
    private boolean shareTicket;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShareTicket() {
        return shareTicket;
    }
}
