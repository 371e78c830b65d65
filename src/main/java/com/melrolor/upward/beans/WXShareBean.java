/*
 * Mutable holder describing one WeChat share, filled through setters and read back through
 * getters. The type value decides which other fields a sender reads: the link fields, or the
 * absolute path of a local image. Fields not used by the chosen type may stay null.
 */
package com.melrolor.upward.beans;

/**
 * What to share to WeChat: a link (title, description, image, url) or a local image file, by type.
 */
public class WXShareBean {

    /**
     * Selects between the link share and the image share; nothing here checks which fields are set
     * for it.
     */
    private int type;
    private String imageUrl;
    private String title;
    private String description;
    private String url;
    /**
     * File system path of the local image, read only for the image share type.
     */
    private String absolutePath;

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
