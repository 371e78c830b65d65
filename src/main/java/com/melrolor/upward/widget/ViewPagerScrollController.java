package com.melrolor.upward.widget;

import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Puts a ScrollSpeedHelper in place of a ViewPager's own scroller (the private field mScroller,
 * with the pager's own interpolator sInterpolator), so the pager's page changes can be made
 * instant. If the fields can't be reached, the helper is still returned but the pager keeps
 * animating as before.
 */
public class ViewPagerScrollController {
    private final ScrollSpeedHelper scroller;

    public ViewPagerScrollController(ViewPager viewPager) {
        Interpolator interpolator = null;
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            interpolator = (Interpolator) interpolatorField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scroller = interpolator == null ? new ScrollSpeedHelper(viewPager.getContext())
                : new ScrollSpeedHelper(viewPager.getContext(), interpolator);
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScrollSpeedHelper getScroller() {
        return scroller;
    }
}
