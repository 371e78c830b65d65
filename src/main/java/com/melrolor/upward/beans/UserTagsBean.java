package com.melrolor.upward.beans;

import java.util.Set;

/**
 * Answer of the user tags request: the JPush tags for this user.
 */
public class UserTagsBean {

    private int code;
    private String message;
    private Set<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Set<String> getData() {
        return data;
    }
}
