package com.melrolor.upward.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrolor.upward.global.UpWardApplication;

/**
 * Connectivity check, clipboard copy and tablet detection.
 */
public class NetworkUtils2 {
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) UpWardApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Puts the text on the clipboard; false when there is nothing to copy or no clipboard. */
    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) return false;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return false;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** Whether the device has a large (tablet) screen. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
