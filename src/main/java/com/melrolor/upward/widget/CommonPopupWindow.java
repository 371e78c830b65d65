package com.melrolor.upward.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melrolor.upward.utils.ActivityUtils;
import com.melrolor.upward.utils.ScreenUtils;

/**
 * A PopupWindow built with PopupBuilder: the content view, its size, whether a touch outside
 * closes it, whether it takes focus (so back closes it) and whether the screen behind is dimmed
 * while it shows. Sizes are in units of a 375-wide design screen, so 375 is the full screen width;
 * -1 means match the screen and -2 wrap the content.
 */
public class CommonPopupWindow extends PopupWindow {
    private static final float DIM_ALPHA = 0.5f;
    private final Context context;
    private boolean dimBackground;

    private CommonPopupWindow(Context context, View view, int width, int height) {
        super(view, width, height);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> setScreenAlpha(1f));
    }

    /** Shows the popup at (x, y) relative to gravity in the window of anchor. */
    public void showAt(View anchor, int gravity, int x, int y) {
        showPopupAtLocation(anchor, gravity, x, y);
    }

    public void showPopupAtLocation(View anchor, int gravity, int x, int y) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, gravity, x, y);
        if (dimBackground) {
            setScreenAlpha(DIM_ALPHA);
        }
    }

    public void dismissPopup() {
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    private void setScreenAlpha(float alpha) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class PopupBuilder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable = true;
        private boolean focusable = true;
        private boolean dimBackground;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupBuilder setWidthAndHeight(Context context, int width, int height) {
            this.width = toPixels(context, width);
            this.height = toPixels(context, height);
            return this;
        }

        private static int toPixels(Context context, int designSize) {
            if (designSize == ViewGroup.LayoutParams.MATCH_PARENT || designSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return designSize;
            }
            return Math.round(designSize * ScreenUtils.getScreenWidth(context) / 375f);
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Dims the screen behind the popup while it shows. Also asked for as setBackgroundDim. */
        public PopupBuilder setDimBackground(boolean dim) {
            this.dimBackground = dim;
            return this;
        }

        public PopupBuilder setBackgroundDim(boolean dim) {
            return setDimBackground(dim);
        }

        public CommonPopupWindow create() {
            if (view == null) {
                throw new IllegalStateException("PopupBuilder needs setView before create");
            }
            CommonPopupWindow popup = new CommonPopupWindow(context, view, width, height);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setFocusable(focusable);
            popup.dimBackground = dimBackground;
            return popup;
        }
    }
}
