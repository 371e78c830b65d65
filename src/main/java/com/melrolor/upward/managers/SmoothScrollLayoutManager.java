/*
 * A vlayout layout manager whose programmatic smooth scrolls end with the target view aligned to
 * the RecyclerView by a named snap mode plus a pixel offset, at a set speed.
 * smoothScrollToPosition creates a SnapScroller for each call, carrying this manager's snapMode,
 * offset and speedFactor. Vertical scrolling can be switched off through setVerticalScrollEnabled.
 */
package com.melrolor.upward.managers;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;

public class SmoothScrollLayoutManager extends VirtualLayoutManager {
    private float speedFactor = 50;
    private boolean verticalScrollEnabled = true;
    private String snapMode;
    private int offset;

    /**
     * Leaves speedFactor at its default of 50.
     */
    public SmoothScrollLayoutManager(@NonNull Context context, String snapMode, int offset) {
        super(context);
        this.snapMode = snapMode;
        this.offset = offset;
    }


    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (recyclerView == null) return;
        SnapScroller smoothScroller = new SnapScroller(recyclerView.getContext(), snapMode, offset, speedFactor);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Fixes the final position and pace of one smooth scroll.
     */
    private static class SnapScroller extends LinearSmoothScroller {
        private float speed = 50;
        private String snapMode;
        private int offset;

        /**
         * @param context
         * @param snapMode 对齐模式
         * @param offset   偏移
         * @param speed    滚动速度
         */
        public SnapScroller(Context context, String snapMode, int offset, float speed) {
            super(context);
            this.snapMode = snapMode;
            this.offset = offset;
            this.speed = speed;
        }

        /**
         * Returns how far to move the view. The first word of the mode names the view's anchor
         * (its top, middle or bottom, plus offset), and the second names the box's anchor (top or
         * middle). snapPreference is ignored, and unknown modes behave as TOP_TOP. Example for
         * MIDDLE_MIDDLE with box 0..1000, view 1200..1400 and offset 0: 500 - (100 + 1200) = -800,
         * which moves the view up until its middle sits at 500.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                    int boxEnd, int snapPreference) {
            int result;
            switch (snapMode) {
                case "TOP_MIDDLE":
                    result = (boxEnd - boxStart) / 2 + boxStart - (viewStart + offset);
                    break;
                case "MIDDLE_MIDDLE":
                    result = (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart + offset);
                    break;
                case "BOTTOM_TOP":
                    // viewEnd - viewStart + viewStart is just viewEnd, so the view's bottom plus
                    // offset meets the box's top.
                    result = boxStart - (viewEnd - viewStart + viewStart + offset);
                    break;
                case "TOP_TOP":
                    result = boxStart - (viewStart + offset);
                    break;
                case "MIDDLE_TOP":
                    result = boxStart - ((viewEnd - viewStart) / 2 + viewStart + offset);
                    break;
                case "BOTTOM_MIDDLE":
                    result = (boxEnd - boxStart) / 2 + boxStart - (viewEnd - viewStart + viewStart + offset);
                    break;
                default:
                    result = boxStart - (viewStart + offset);
            }
            return result;
        }

        /**
         * Gives milliseconds per pixel, so a larger speed means a slower scroll. For example, 50
         * at 480 dpi gives about 0.104 ms per pixel, or roughly 104 ms for 1000 pixels.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return speed / displayMetrics.densityDpi;
        }
    }

    /**
     * Leaves offset at 0.
     */
    public SmoothScrollLayoutManager(@NonNull Context context, String snapMode, float speed) {
        super(context);
        this.snapMode = snapMode;
        this.speedFactor = speed;
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }
}
