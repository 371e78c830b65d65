package com.melrolor.upward.utils;

import android.os.Build;

/**
 * The device maker.
 */
public class RomUtils {
    /** Huawei and Honor devices. */
    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
