/*
 * Stand-in for TCLogReport of Tencent's SuperPlayer demo module (served by no registry). The module sends usage
 * events (what was played, for how long, which controls were used) to Tencent's log service; this stand-in keeps
 * them on the device: in memory (getReports) and in the log, under the app's name and package.
 */
package com.tencent.liteav.demo.play.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCLogReport {
    private static final String TAG = "TCLogReport";
    private static final int MAX_KEPT = 200;
    private static final TCLogReport INSTANCE = new TCLogReport();

    private final List<String> reports = new ArrayList<>();
    private String appName = "";
    private String packageName = "";

    public static TCLogReport getInstance() {
        return INSTANCE;
    }

    public void setAppName(Context context) {
        if (context == null) return;
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        appName = label == null ? "" : label.toString();
    }

    public void setPackageName(Context context) {
        if (context != null) packageName = context.getPackageName();
    }

    /**
     * One usage event: its action ("supervod", "superlive", "change_speed" ...), the time used in seconds and, for
     * VOD, whether the file was played by id (1) or URL (0).
     */
    public synchronized void uploadLogs(String action, long usedTime, int fileId) {
        String report = appName + "/" + packageName + " " + action + " usedTime=" + usedTime + " fileId=" + fileId;
        if (reports.size() == MAX_KEPT) reports.remove(0);
        reports.add(report);
        Log.i(TAG, report);
    }

    public synchronized List<String> getReports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }
}
