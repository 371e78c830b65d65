/*
 * Keeps one Typeface per asset font name in a static map, so each font is loaded from assets once
 * and then reused. A failed load returns null and is not cached, so a later call tries again.
 */
package com.melrolor.upward.managers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * @description 资源
 */

public class TypefaceCache {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    // assets 获取字体 Typeface
    public static Typeface loadTypeface(String assetFontName,Context context) {

        Typeface typeface = typefaceCache.get(assetFontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
            } catch (Exception e) {
                return null;
            }
            typefaceCache.put(assetFontName, typeface);
        }
        return typeface;
    }

}
