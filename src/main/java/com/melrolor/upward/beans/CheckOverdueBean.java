package com.melrolor.upward.beans;

/**
 * Answer of the overdue check: whether to show the expiry popup, with its text, button and link.
 */
public class CheckOverdueBean {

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

    /**
     * Also built by hand from a UserPopInfoBean and handed to OverdueDialog as JSON.
     */
    public static class DataBean {

        private String popShow;
        private String popInfo;
        private String popBtn;
        private String popUrl;

        public String getPopShow() {
            return popShow;
        }

        public String getPopInfo() {
            return popInfo;
        }

        public void setPopInfo(String popInfo) {
            this.popInfo = popInfo;
        }

        public String getPopBtn() {
            return popBtn;
        }

        public void setPopBtn(String popBtn) {
            this.popBtn = popBtn;
        }

        public String getPopUrl() {
            return popUrl;
        }

        public void setPopUrl(String popUrl) {
            this.popUrl = popUrl;
        }
    }
}
