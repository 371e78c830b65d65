package com.melrolor.upward.module.mainMine.report;

/**
 * A step of the feedback screen run once its precondition is met (e.g. the storage permission was granted);
 * ReportCallbackAction wraps it as a Kotlin Function0.
 */
public interface ReportActivityCallback {
    void proceed();
}
