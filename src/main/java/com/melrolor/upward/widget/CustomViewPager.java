/*
 * Keeps paging under code control. Swipes stay off until setCanSwipe(true), because both touch
 * hooks return false and the pager neither intercepts nor handles drags. Page changes made in code
 * default to smooth scrolling, and jumps over more than one page run with the scroller's duration
 * switched off, so they land at once.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
    
    /**
     * Supplies the ScrollSpeedHelper whose no-duration switch setCurrentItem turns on and off.
     */
    private ViewPagerScrollController scrollHelper;

    private boolean canSwipe =false;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHelper = new ViewPagerScrollController(this);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Unlike ViewPager's own one-argument form, this one always asks for a smooth scroll.
        setCurrentItem(item, true);
    }
    
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            ScrollSpeedHelper proxyGateway = scrollHelper.getScroller();
            // Jumps over more than one page skip the scroll animation
            if (Math.abs(this.getCurrentItem() - item) > 1) {
                // Going from page 0 to 3 the gap is 3, so the duration is off for this move only
                // and restored right after; going from 2 to 3 the gap is 1 and the move animates.
                proxyGateway.setNoDuration(true);
                super.setCurrentItem(item, smoothScroll);
                proxyGateway.setNoDuration(false);
            } else {
                proxyGateway.setNoDuration(false);
                super.setCurrentItem(item, smoothScroll);
            }
        } catch (Exception e) {
            // Any failure, including one from getScroller, is only printed, and the page may stay
            // as it was.
            e.printStackTrace();
        }
    }


    private boolean moveEnabled;

    public void setMove(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }
}
