/*
 * Gson parses one page of the message list into this shape, with code and message, and data.list
 * holding MyMessageBean items in server order.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the message list request: one page of messages.
 */
public class MessageListBean {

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

        /**
         * Null when the key is missing; an empty list means the page has no messages.
         */
        private List<MyMessageBean> list;

        public List<MyMessageBean> getList() {
            return list;
        }
    }
}
