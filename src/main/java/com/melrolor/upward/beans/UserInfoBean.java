/*
 * Holds the answer of a login as a plain object filled by field name. The top level carries the
 * result code and message, and the payload hangs under "info". That payload is read one of two
 * ways: a normal login fills token and userModel, while a conflict fills changeUrl, nickname and
 * changeCode, or adviser. Token, userModel, nickname and the user id have setters, so a caller can
 * replace them after the answer is read; the other fields are read-only.
 */
package com.melrolor.upward.beans;

/**
 * Answer of a login: the user's token and model under "info", or on a conflict the merge link,
 * nickname and change code, or the adviser's mini program.
 */
public class UserInfoBean {

    private int code;
    private String message;
    /**
     * The payload key is "info", not "data", so a parser mapping by field name needs exactly this
     * name.
     */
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

        private String token;
        private UserModelBean userModel;
        private String changeUrl;
        private String nickname;
        private String changeCode;
        private AdviserModelBean adviser;

        public String getToken() {
            return token;
        }

        /**
         * Lets a caller overwrite the token after parsing; the other conflict fields have no
         * setter.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public UserModelBean getUserModel() {
            return userModel;
        }

        public void setUserModel(UserModelBean userModel) {
            this.userModel = userModel;
        }

        public String getChangeUrl() {
            return changeUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getChangeCode() {
            return changeCode;
        }

        public AdviserModelBean getAdviser() {
            return adviser;
        }

        /**
         * Only the user id is kept from the user model; any other key in that object is ignored.
         */
        public static class UserModelBean {

            private String userID;

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }
        }

        /**
         * Carries the adviser's mini program name and the link to open it; both are read-only.
         */
        public static class AdviserModelBean {

            private String miniUserName;
            private String goMiniUrl;

            public String getMiniUserName() {
                return miniUserName;
            }

            public String getGoMiniUrl() {
                return goMiniUrl;
            }
        }
    }
}
