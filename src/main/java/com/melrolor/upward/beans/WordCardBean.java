package com.melrolor.upward.beans;

/**
 * Answer of a word lookup, shown in the word card popup.
 */
public class WordCardBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
