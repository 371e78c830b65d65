package com.melrolor.upward.beans.Leson;

/**
 * What to show a user without rights to a course: the popup type (link, alert, album), its text,
 * button and link, and the lock text.
 */
public class UserPopInfoBean {

    private String popType;
    private String popUrl;
    private String popInfo;
    private String popBtn;
    private String lockText;

    public String getPopType() {
        return popType;
    }

    public String getPopUrl() {
        return popUrl;
    }

    public String getPopInfo() {
        return popInfo;
    }

    public String getPopBtn() {
        return popBtn;
    }

    public String getLockText() {
        return lockText;
    }
}
