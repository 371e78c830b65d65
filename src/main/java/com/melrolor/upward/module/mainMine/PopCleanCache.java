/*
 * A full-screen popup asks before clearing the caches. The constructor wires the mask and cancel
 * taps to dismiss() and the confirm tap to clean(). show() writes the size into the text each time
 * it opens, so every showing reads the size again. clean() empties the internal folder, then the
 * external one, then toasts, dismisses and calls back. The activity passed in supplies the size,
 * the folders and the toast, and the optional Runnable is the caller's only signal that clearing
 * finished.
 */
package com.melrolor.upward.module.mainMine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * Asks before clearing the app's caches (internal and external cache folders), showing their size. Clear empties
 * both folders, toasts, closes, then runs the callback so the screen shows the new size.
 */
public class PopCleanCache extends PopupWindow {
    private final Activity activity;
    private final Runnable onCleaned;

    @SuppressLint("InflateParams")
    public PopCleanCache(Activity activity, Runnable onCleaned) {
        // The layout is inflated with no parent because the popup has no view tree yet;
        // MATCH_PARENT both ways plus focusable true make the popup cover the screen and take
        // input.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_clean_cache, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.onCleaned = onCleaned;
        // The transparent background leaves the dimming to the layout's own fl_mask view.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        view.findViewById(R.id.fl_mask).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> clean());
    }

    public void show(View parent) {
        // A second show while open, a finishing activity or a null anchor returns without showing
        // anything.
        if (isShowing() || activity.isFinishing() || parent == null) return;
        ((TextView) getContentView().findViewById(R.id.tv_content)).setText("当前缓存 " + FileUtils.getCacheSize(activity) + "，确定清除吗？");
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void clean() {
        emptyFolder(activity.getCacheDir());
        emptyFolder(activity.getExternalCacheDir());
        ToastUtils2.show(activity, "缓存已清除");
        dismiss();
        // This runs after both folders are emptied, so a size the caller reads here reflects the
        // clearing; a null callback is allowed.
        if (onCleaned != null) onCleaned.run();
    }

    /** Deletes what a folder holds, keeping the folder itself. */
    private static void emptyFolder(java.io.File folder) {
        // getExternalCacheDir() can return null when external storage is unavailable.
        if (folder == null) return;
        java.io.File[] children = folder.listFiles();
        // listFiles() returns null when the folder does not exist or cannot be read, and then
        // nothing is deleted.
        if (children == null) return;
        for (java.io.File child : children) FileUtils.deleteFile(child.getAbsolutePath());
    }
}
