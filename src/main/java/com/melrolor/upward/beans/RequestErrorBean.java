package com.melrolor.upward.beans;

/**
 * A failed request, handed to a screen's noNetwork.
 */
public class RequestErrorBean {
    private String tag;
    private String message;

    public RequestErrorBean() {
    }

    public RequestErrorBean(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    /** The request's tag (what was asked for). */
    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
