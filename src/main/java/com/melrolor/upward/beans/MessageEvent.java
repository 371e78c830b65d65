package com.melrolor.upward.beans;

/**
 * EventBus event: an int code saying what happened and a payload, read back with getMessage().
 */
public class MessageEvent<T> {

    private int code;
    private T message;

    public MessageEvent(int code, T message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public T getMessage() {
        return message;
    }
}
