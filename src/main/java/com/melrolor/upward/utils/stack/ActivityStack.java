package com.melrolor.upward.utils.stack;

import android.app.Activity;

import java.util.List;

/**
 * The app's open screens, newest last (kept by blankj's activity tracking, which UpWardApplication starts with
 * Utils.init): finishes the screens of given classes, e.g. the login screens once the user is logged in.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    private ActivityStack() {
    }

    /** Finishes every open screen of the class. */
    public void finishActivity(Class<? extends Activity> activityClass) {
        finishActivities(activityClass);
    }

    /** Finishes every open screen of any of the classes. */
    @SafeVarargs
    public final void finishActivities(Class<? extends Activity>... activityClasses) {
        List<Activity> activities = com.blankj.utilcode.util.ActivityUtils.getActivityList();
        for (Activity activity : activities) {
            for (Class<? extends Activity> activityClass : activityClasses) {
                if (activityClass.isInstance(activity) && !activity.isFinishing()) {
                    activity.finish();
                    break;
                }
            }
        }
    }
}
