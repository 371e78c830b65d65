/*
 * Holds the hot-keyword answer, with code and message beside a list of DataBean, each carrying one
 * keyWord string. It is read-only and filled from the answer.
 */
package com.melrolor.upward.beans.homepage;

import java.util.List;

/**
 * Hot search keywords answer.
 */
public class HomeSearchHotListBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null until filled; it keeps the order the server sends.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hot keyword.
     */
    public static class DataBean {

        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }
    }
}
