package com.melrolor.upward.beans;

/**
 * Answer of the tab switches request: whether the credit shop and gift rows are shown.
 */
public class SwitchRationalBean {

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

        private boolean creditShop;

        public boolean isCreditShop() {
            return creditShop;
        }
    }
}
