package com.melrolor.upward.utils;

import android.text.TextUtils;

import com.melrolor.upward.beans.UserInfoBean;

/**
 * The logged-in user, as stored in the settings.
 */
public class UserUtils {
    public static String getUserId() {
        return SpUtils.getString("userId");
    }

    public static String getToken() {
        return SpUtils.getString("token");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /** Stores the token, user id and nickname of a login, which makes the user logged in (the mine tab shows the name). */
    public static void saveUserInfo(UserInfoBean.InfoBean info) {
        SpUtils.put("token", info.getToken());
        SpUtils.put("userId", info.getUserModel() == null ? null : info.getUserModel().getUserID());
        if (info.getNickname() != null) SpUtils.put("nickName", info.getNickname());
    }

    /** Forgets the token, user id, name and avatar, which logs the user out. */
    public static void clearUserInfo() {
        SpUtils.put("token", null);
        SpUtils.put("userId", null);
        SpUtils.put("nickName", "");
        SpUtils.put("avatarUrl", "");
    }
}
