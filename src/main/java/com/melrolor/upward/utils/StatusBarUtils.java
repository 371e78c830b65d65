/*
 * Sets view geometry from code, in pixels. Each setter returns quietly when the view or its layout
 * params are null. Otherwise it writes into the view's existing LayoutParams and sets them back on
 * the view. The margin setters act only when those params are MarginLayoutParams. The top inset
 * uses the platform's status bar height.
 */
package com.melrolor.upward.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes, margins and paddings of views set from code, in pixels, and the status bar inset.
 */
public class StatusBarUtils {
    /** Pads the view's top by the status bar height, with the given left and right padding. */
    public static void applyTopInset(View view, int left, int right) {
        if (view == null) return;
        // The top padding is replaced by the status bar height, not added to it; the bottom
        // padding is kept.
        view.setPadding(left, getStatusBarHeight(), right, view.getPaddingBottom());
    }

    public static void setBottomPadding(View view, int bottom) {
        if (view == null) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = params(view);
        if (params == null) return;
        params.width = width;
        // Setting the params back is what asks the view for a new layout; changing the fields
        // alone does not.
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = params(view);
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = params(view);
        if (params == null) return;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Sets the left and right margins. */
    public static void setHorizontalMargin(View view, int margin) {
        ViewGroup.LayoutParams params = params(view);
        // A parent whose params carry no margins leaves the view unchanged.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return;
        ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setRightMargin(View view, int margin) {
        ViewGroup.LayoutParams params = params(view);
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return;
        ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
        view.setLayoutParams(params);
    }

    private static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the dimension up by name in the platform resources; id 0 means it is absent, which
        // gives a height of 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static ViewGroup.LayoutParams params(View view) {
        // Layout params are null until the view has been given them, for example by being added to
        // a parent.
        return view == null ? null : view.getLayoutParams();
    }
}
