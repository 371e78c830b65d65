package com.melrolor.upward.beans;

/**
 * The server's answer envelope without data: code 0 is success, else message tells why.
 */
public class BaseResponseBean {
    private int code;
    private String message;
    /** What some answers carry besides the code, e.g. a live's status ("finish" ...). */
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

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
