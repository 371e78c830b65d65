package com.melrolor.upward.beans;

/**
 * An answer whose data is not used: only the envelope's code and message.
 */
public class EmptyBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
