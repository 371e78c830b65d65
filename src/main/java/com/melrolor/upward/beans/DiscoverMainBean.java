package com.melrolor.upward.beans;

/**
 * Answer of the discover page list. Its data is kept as parsed (no screen reads it here) and cached
 * as JSON.
 */
public class DiscoverMainBean {

    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
