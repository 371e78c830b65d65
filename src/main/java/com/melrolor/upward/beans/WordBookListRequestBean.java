package com.melrolor.upward.beans;

import com.melrolor.upward.beans.db.WordBean;

import java.util.List;

/**
 * Answer of one word book sync page: words to delete and to add, whether this is the last page ("1") and
 * the next page.
 */
public class WordBookListRequestBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> delList;
        private List<WordBean> addList;
        private String isEnd;
        private int page;

        public List<String> getDelList() {
            return delList;
        }

        public List<WordBean> getAddList() {
            return addList;
        }

        public String getIsEnd() {
            return isEnd;
        }

        public int getPage() {
            return page;
        }
    }
}
