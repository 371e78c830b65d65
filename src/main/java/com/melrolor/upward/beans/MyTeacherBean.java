package com.melrolor.upward.beans;

/**
 * Answer of the my-teacher request: the user's adviser and whether the adviser's news was read (0 unread).
 */
public class MyTeacherBean {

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

        private AdviserBean adviser;
        private int readStatus;

        public AdviserBean getAdviser() {
            return adviser;
        }

        public int getReadStatus() {
            return readStatus;
        }

        /**
         * The adviser's WeChat mini program; also parsed from the web page's gotoMiniProgram calls.
         */
        public static class AdviserBean {

            private String miniUserName;
            private String goMiniUrl;
            /** The adviser's name, photo, WeChat id and a line about them. */
            private String name;
            private String avatarUrl;
            private String wechat;
            private String intro;

            public String getName() {
                return name;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getWechat() {
                return wechat;
            }

            public String getIntro() {
                return intro;
            }

            public String getMiniUserName() {
                return miniUserName;
            }

            public String getGoMiniUrl() {
                return goMiniUrl;
            }
        }
    }
}
