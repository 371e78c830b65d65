package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.ScreenUtils;

/**
 * Rounded-rectangle backgrounds made in code from colour resources: a fill, optionally an outline.
 * Radii and outline widths are in dp. The screens ask for the same shapes under several names,
 * each kept here: a filled round rect (getRoundRectDrawable, createRoundDrawable, createRoundRect,
 * getRoundBackground, getSolidDrawable, createColorBackground) and an outlined one
 * (getStrokeDrawable, createShapeDrawable, createBackground).
 */
public class ShapeUtils {

    private static int color(Context context, int colorRes) {
        Context ctx = context != null ? context : UpWardApplication.getInstance();
        return ContextCompat.getColor(ctx, colorRes);
    }

    /** A round rect filled with the colour, corners of radiusDp. */
    public static GradientDrawable getRoundRectDrawable(Context context, int colorRes, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color(context, colorRes));
        drawable.setCornerRadius(ScreenUtils.dp2px(radiusDp));
        return drawable;
    }

    /** A round rect filled with fillColorRes and outlined strokeWidthDp wide in strokeColorRes. */
    public static GradientDrawable getStrokeDrawable(Context context, int fillColorRes, int strokeColorRes, float strokeWidthDp, int radiusDp) {
        GradientDrawable drawable = getRoundRectDrawable(context, fillColorRes, radiusDp);
        drawable.setStroke(Math.max(1, ScreenUtils.dp2px(strokeWidthDp)), color(context, strokeColorRes));
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(Context context, int colorRes, int radiusDp) {
        return getRoundRectDrawable(context, colorRes, radiusDp);
    }

    public static GradientDrawable createRoundRect(Context context, int colorRes, int radiusDp) {
        return getRoundRectDrawable(context, colorRes, radiusDp);
    }

    public static GradientDrawable getRoundBackground(Context context, int colorRes, int radiusDp) {
        return getRoundRectDrawable(context, colorRes, radiusDp);
    }

    public static GradientDrawable getSolidDrawable(Context context, int colorRes, int radiusDp) {
        return getRoundRectDrawable(context, colorRes, radiusDp);
    }

    public static GradientDrawable createColorBackground(Context context, int colorRes, int radiusDp) {
        return getRoundRectDrawable(context, colorRes, radiusDp);
    }

    public static GradientDrawable createShapeDrawable(Context context, int fillColorRes, int strokeColorRes, float strokeWidthDp, int radiusDp) {
        return getStrokeDrawable(context, fillColorRes, strokeColorRes, strokeWidthDp, radiusDp);
    }

    /** A small tag: filled with fillColorRes, a 1 dp strokeColorRes outline, 2 dp corners. */
    public static GradientDrawable createBackground(Context context, int strokeColorRes, int fillColorRes) {
        return getStrokeDrawable(context, fillColorRes, strokeColorRes, 1f, 2);
    }
}
