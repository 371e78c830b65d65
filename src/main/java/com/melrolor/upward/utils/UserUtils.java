package com.melrolor.upward.utils;

import android.text.TextUtils;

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
}
