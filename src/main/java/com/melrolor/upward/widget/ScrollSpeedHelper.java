package com.melrolor.upward.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller a ViewPager pages with (see ViewPagerScrollController). While noDuration is set,
 * every scroll finishes at once, so a page change jumps without animating.
 */
public class ScrollSpeedHelper extends Scroller {
    private boolean noDuration;

    public ScrollSpeedHelper(Context context) {
        super(context);
    }

    public ScrollSpeedHelper(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, 250);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
    }
}
