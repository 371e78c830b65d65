/*
 * Creates the app-wide state when the app starts. getInstance returns null until onCreate runs,
 * and StoragePaths calls it as its class loads, so that class must not load any earlier.
 */
package com.melrolor.upward.global;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.melrolor.upward.gen.DaoMaster;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The app: sets up the libraries the screens rely on and holds the greenDAO session of the app's database.
 */
public class UpWardApplication extends Application {
    private static UpWardApplication instance;
    private DaoSession daoSession;

    public static UpWardApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the calls below can already use getInstance.
        instance = this;
        Utils.init(this);
        CrashReport.initCrashReport(this, AppConfig.buglyAppId, AppConfig.debugMode);
        AnalyticsTracker.initSensorsData(this);
        // The database file is named upward.db and is opened for writing here, during startup.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "upward.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
