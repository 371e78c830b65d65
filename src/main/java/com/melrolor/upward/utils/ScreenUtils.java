package com.melrolor.upward.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and dp/sp to pixel conversion.
 */
public class ScreenUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The full width of the screen in pixels, system bars included. */
    public static int getScreenWidth(Context context) {
        return realSize(context).x;
    }

    /** The full height of the screen in pixels, system bars included. */
    public static int getScreenHeight(Context context) {
        return realSize(context).y;
    }

    /** The height of the navigation bar at the bottom of the screen, 0 when none is shown. */
    public static int getNavBarHeight(Context context) {
        Display display = display(context);
        if (display == null) return 0;
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        Display display = display(context);
        if (display != null) {
            display.getRealSize(size);
        } else {
            size.set(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        }
        return size;
    }

    private static Display display(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? null : wm.getDefaultDisplay();
    }
}
