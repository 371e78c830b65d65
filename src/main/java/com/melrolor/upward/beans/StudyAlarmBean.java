package com.melrolor.upward.beans;

/**
 * The user's study reminder as the server keeps it: status 0 on, 1 off, and the time of day as "H:M".
 */
public class StudyAlarmBean {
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
        private int status = 1;
        private String time;

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
