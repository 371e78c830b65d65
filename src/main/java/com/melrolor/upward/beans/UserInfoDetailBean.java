/*
 * Holds the answer of the user detail request as a read-only object: code and message at the top,
 * the profile under "data". Every profile value, including gender and birthday, is kept as a
 * String exactly as received, and no field is converted or checked here. Three profile values come
 * with a flag beside them, so a screen can show a value and its audit state together.
 */
package com.melrolor.upward.beans;

/**
 * Answer of the user detail request: profile fields, their audit flags ("1" under audit) and the WeChat binding.
 */
public class UserInfoDetailBean {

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

        private String userId;
        private String countryCode;
        private String mobileNumber;
        private String nickname;
        /**
         * Flag for the nickname field just above; the same pairing holds for avatarUrlAudit with
         * avatarUrl and briefAudit with brief.
         */
        private String nicknameAudit;
        private String avatarUrl;
        private String avatarUrlAudit;
        private String gender;
        private String birthday;
        private String brief;
        private String briefAudit;
        /**
         * The WeChat binding is given by these two strings; no other field here refers to WeChat.
         */
        private String wxNickname;
        private String wxUnionId;

        public String getUserId() {
            return userId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNicknameAudit() {
            return nicknameAudit;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getAvatarUrlAudit() {
            return avatarUrlAudit;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBrief() {
            return brief;
        }

        public String getBriefAudit() {
            return briefAudit;
        }

        public String getWxNickname() {
            return wxNickname;
        }

        public String getWxUnionId() {
            return wxUnionId;
        }
    }
}
