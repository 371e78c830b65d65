/*
 * Reads and writes settings in the private SharedPreferences file "upward", which is fetched
 * through the application instance on every call. put picks the typed write from the runtime type
 * of the value. get picks the typed read from the runtime type of the default. A key must
 * therefore be read with a default of the type it was written with: a value put as 5 (an Integer)
 * is read with an Integer default, not 5L.
 */
package com.melrolor.upward.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolor.upward.global.UpWardApplication;

/**
 * The app's settings store, typed by the value given.
 */
public class SpUtils {
    private static SharedPreferences sp() {
        return UpWardApplication.getInstance().getSharedPreferences("upward", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key. Any type not tested here is stored as its toString(), so a
     * Double 1.5 becomes the string "1.5".
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof java.util.Set) editor.putStringSet(key, stringSet((java.util.Set<?>) value));
        else if (value == null) editor.remove(key);
        else editor.putString(key, value.toString());
        // apply() changes the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    /** The stored value of the default's type, or the default. */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof java.util.Set) {
            java.util.Set<String> stored = sp.getStringSet(key, null);
            // A copy: the set SharedPreferences hands out must not be changed.
            return stored == null ? defaultValue : new java.util.HashSet<>(stored);
        }
        // A String default, a null default or any other type reads the key as a string; a
        // non-string default is passed as its toString().
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Each element goes through String.valueOf, so a null element becomes "null", and elements
     * that convert alike collapse: {1, "1"} is stored as {"1"}.
     */
    private static java.util.Set<String> stringSet(java.util.Set<?> values) {
        java.util.Set<String> strings = new java.util.HashSet<>();
        for (Object value : values) strings.add(String.valueOf(value));
        return strings;
    }

    /**
     * A missing key gives "", so callers test the result with isEmpty instead of null.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }
}
