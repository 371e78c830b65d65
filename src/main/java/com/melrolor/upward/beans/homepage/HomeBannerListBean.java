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
    /** Where a tap goes: "album", "10001" (audio course), "10003" (video course, or live unless isVideo is "1"),
     *  "live" (a live room); any other value opens goUrl, when there is one, as a web page. */
    private String goodsType;
    /** The album's goods id (album, audio and video targets). */
    private String goodsId;
    private String courseGoodsId;
    private String isVideo;
    private String roomId;
    private String goUrl;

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

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getGoUrl() {
        return goUrl;
    }
}
