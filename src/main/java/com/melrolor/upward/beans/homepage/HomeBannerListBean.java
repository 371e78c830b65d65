package com.melrolor.upward.beans.homepage;

/**
 * A banner or float entry: its ids, name and image url (the click target is read by
 * BannerJumpUtil).
 */
public class HomeBannerListBean {

    private String bannerId;
    private String imgId;
    private String imgName;
    private String bannerUrl;

    public String getBannerId() {
        return bannerId;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgName() {
        return imgName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
