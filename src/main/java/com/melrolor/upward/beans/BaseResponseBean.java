package com.melrolor.upward.beans;

/**
 * The server's answer envelope without data: code 0 is success, else message tells why.
 */
public class BaseResponseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
