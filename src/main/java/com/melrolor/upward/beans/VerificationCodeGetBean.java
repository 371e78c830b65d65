package com.melrolor.upward.beans;

/**
 * Answer of the verification code request; its payload is under "info": the batch id to verify against.
 */
public class VerificationCodeGetBean {

    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String batchID;

        public String getBatchID() {
            return batchID;
        }
    }
}
