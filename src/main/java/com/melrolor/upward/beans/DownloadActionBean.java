package com.melrolor.upward.beans;

import com.melrolor.upward.beans.db.DownloadCourseBean;

/**
 * EventBus payload for a change to the downloads: the action ("add" or "del") and the course.
 */
public class DownloadActionBean {

    private String action;
    private DownloadCourseBean bean;

    public DownloadActionBean(String action, DownloadCourseBean bean) {
        this.action = action;
        this.bean = bean;
    }

    public String getAction() {
        return action;
    }

    public DownloadCourseBean getBean() {
        return bean;
    }
}
