package com.melrolor.upward.beans.Leson;

/**
 * The campaign float of a course: its text, button text, type (buyCamp, buyFVip, addAdviser) and
 * the page it opens.
 */
public class CampGuideInfoBean {

    private String desc;
    private String operate;
    private String type;
    private String operateUrl;

    public String getDesc() {
        return desc;
    }

    public String getOperate() {
        return operate;
    }

    public String getType() {
        return type;
    }

    public String getOperateUrl() {
        return operateUrl;
    }
}
