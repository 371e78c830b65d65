package com.melrolor.upward.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies.
 */
public class JsonUtils {
    /** A JSONObject from alternating keys and values, e.g. create("page", 1, "size", 20); a null value is sent as null. */
    public static JSONObject create(Object... keyValues) {
        if (keyValues.length % 2 != 0) throw new IllegalArgumentException("keys and values must come in pairs");
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                json.put(String.valueOf(keyValues[i]), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
