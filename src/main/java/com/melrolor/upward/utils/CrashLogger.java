package com.melrolor.upward.utils;

import android.os.Build;

import com.melrolor.upward.global.UpWardApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends caught exceptions to a log kept in the app's files (crash/yyyy-MM-dd.log), one file a day.
 */
public class CrashLogger {
    private static final CrashLogger INSTANCE = new CrashLogger();

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    private CrashLogger() {
    }

    public synchronized void logException(Throwable throwable) {
        if (throwable == null) return;
        File dir = new File(UpWardApplication.getInstance().getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
                    + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            throwable.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            LogUtils.d("CrashLogger:", e);
        }
    }
}
