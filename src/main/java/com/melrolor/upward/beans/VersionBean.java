package com.melrolor.upward.beans;

/**
 * Answer of the version request: for Android, whether an update exists, whether to prompt, and the pad models.
 */
public class VersionBean {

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

        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public static class AndroidBean {

            private boolean update;
            private boolean alert;
            private String adapterPadModel;

            public boolean isUpdate() {
                return update;
            }

            public boolean isAlert() {
                return alert;
            }

            public String getAdapterPadModel() {
                return adapterPadModel;
            }
        }
    }
}
