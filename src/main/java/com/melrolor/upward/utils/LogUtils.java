package com.melrolor.upward.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melrolor.upward.global.AppConfig;

/**
 * Debug log, written only in debug builds.
 */
public class LogUtils {
    public static void d(Object... messages) {
        if (AppConfig.debugMode) Log.d("UpWard", TextUtils.join(" ", messages));
    }
}
