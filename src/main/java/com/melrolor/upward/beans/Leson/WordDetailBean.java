package com.melrolor.upward.beans.Leson;

/**
 * Word detail answer for one word-book entry. The code only checks code and that data is present.
 */
public class WordDetailBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The word's detail.
     */
    public static class DataBean {
    }
}
