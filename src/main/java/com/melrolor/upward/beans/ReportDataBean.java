/*
 * Gathers a feedback report through setters alone. There are no getters, so nothing here reads the
 * values back.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Body of a feedback report: id, type, text, contact, uploaded image paths and device facts.
 */
public class ReportDataBean {

    private String uuid;
    private String qType;
    private String qDesc;
    private String contact;
    /**
     * Stores the given list reference, not a copy, so later changes to that list show here.
     */
    private List<String> qPics;
    private String osInfo;
    private String deviceType;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public void setQDesc(String qDesc) {
        this.qDesc = qDesc;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setQPics(List<String> qPics) {
        this.qPics = qPics;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
