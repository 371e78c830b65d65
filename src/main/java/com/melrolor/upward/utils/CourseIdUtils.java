package com.melrolor.upward.utils;

import android.text.TextUtils;

/**
 * Keys and values about courses.
 */
public class CourseIdUtils {
    /** The key of the current user's interaction draft for a course: userId_courseId. */
    public static String getCourseId(String courseId) {
        return UserUtils.getUserId() + "_" + (courseId == null ? "" : courseId);
    }

    /** A course length sent as text ("125000" or "125000.0" milliseconds) as milliseconds; 0 if unreadable. */
    public static long parseDuration(String courseMs) {
        if (TextUtils.isEmpty(courseMs)) return 0;
        try {
            return Math.round(Double.parseDouble(courseMs.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
