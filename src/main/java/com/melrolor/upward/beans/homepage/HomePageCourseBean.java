package com.melrolor.upward.beans.homepage;

/**
 * A course or album entry of a home page module; hasLive marks that the page also has a live
 * module.
 */
public class HomePageCourseBean {

    private boolean hasLive;

    public void setHasLive(boolean hasLive) {
        this.hasLive = hasLive;
    }
}
