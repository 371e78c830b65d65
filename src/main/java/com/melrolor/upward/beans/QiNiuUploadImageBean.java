package com.melrolor.upward.beans;

/**
 * Result of one image upload: the upload id of the tile and the uploaded path.
 */
public class QiNiuUploadImageBean {

    private String uuid;
    private String netPath;

    public QiNiuUploadImageBean(String uuid, String netPath) {
        this.uuid = uuid;
        this.netPath = netPath;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNetPath() {
        return netPath;
    }
}
