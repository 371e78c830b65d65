package com.melrolor.upward.beans;

/**
 * EventBus event from WeChat: a result code (pay, share, login) and its message (e.g. the auth code).
 */
public class WxEvent {

    private int code;
    private String message;

    public WxEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
