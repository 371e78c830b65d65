package com.melrolor.upward.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time and date text: play positions, dates, "n minutes ago" labels, and parsing of the server's date strings.
 */
public class TimeUtils {
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A play position or duration in milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A past moment as 刚刚, n分钟前, n小时前, 昨天 HH:mm, MM-dd (this year) or yyyy-MM-dd. */
    public static String formatRelativeTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < MINUTE) return "刚刚";
        if (diff < HOUR) return diff / MINUTE + "分钟前";
        if (diff < DAY) return diff / HOUR + "小时前";
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (millis >= today.getTimeInMillis() - DAY) return "昨天 " + format(millis, "HH:mm");
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) return format(millis, "MM-dd");
        return format(millis, "yyyy-MM-dd");
    }

    /** The same for a server date string (a date text or epoch milliseconds); text that can't be read is returned as is. */
    public static String formatRelativeTime(String date) {
        long millis = dateToMillis(date);
        return millis > 0 ? formatRelativeTime(millis) : (date == null ? "" : date);
    }

    /** yyyy-MM-dd */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Reads a date as yyyy-MM-dd, optionally followed by HH:mm or HH:mm:ss (single-digit fields accepted), or as
     * epoch milliseconds (10 digits are taken as seconds). Returns 0 for text it can't read.
     */
    public static long dateToMillis(String date) {
        if (TextUtils.isEmpty(date)) return 0;
        String text = date.trim();
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return text.length() == 10 ? value * 1000 : value;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                Date parsed = format.parse(text);
                if (parsed != null) return parsed.getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** A subtitle (SRT/VTT) time such as 00:01:02,500, 01:02.500 or 62.5, in milliseconds. */
    public static long parseSubtitleTime(String time) {
        if (time == null) return 0;
        String[] parts = time.trim().replace(',', '.').split(":");
        double seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return Math.round(seconds * 1000);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
