/*
 * Binds WebViewActivity's views in the Butter Knife manner. The constructor finds the title bar
 * and the BridgeWebView in source and stores them in the activity's fields. It also wires the back
 * button, through a debouncing listener, to onViewClicked. unbind reverses all of this.
 */
package com.melrolor.upward.module.webView;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;
import com.melrolor.upward.utils.jsBridge.BridgeWebView;

/**
 * Binds WebViewActivity's title bar and web view, and routes the back button to onViewClicked. Each instance can be
 * unbound only once.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * Kept so that unbind can take the click listener off the button; the listener holds the
     * activity.
     */
    private View viewBack;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target) {
        // The window's decor view is the source, so the ids are looked up in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing or has another type; the quoted text names the field in
        // that error.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.wvMain = Utils.findRequiredViewAsType(source, R.id.wv_main, "field 'wvMain'", BridgeWebView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        // The debouncing listener drops clicks that come too close together, so a quick double tap
        // on back reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        // A second call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTitle = null;
        target.wvMain = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
