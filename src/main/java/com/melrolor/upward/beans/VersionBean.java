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
            /** The new version's name, e.g. "2.3.0". */
            private String versionName;
            /** What the new version brings, one point per line. */
            private String content;
            /** Where the new APK is downloaded; empty sends the user to the app store. */
            private String downloadUrl;
            /** The old version can no longer be used: the prompt cannot be closed. */
            private boolean forceUpdate;

            public String getVersionName() {
                return versionName;
            }

            public String getContent() {
                return content;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public boolean isForceUpdate() {
                return forceUpdate;
            }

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
