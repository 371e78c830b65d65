/*
 * Connects a HomePageFragment's view fields to views found in its layout and sends clicks on the
 * search switcher and the connect-network text to the fragment's onViewClicked. The constructor
 * looks up each required view in source and casts it to the field's type. It also keeps the two
 * clickable views so that unbind can detach their listeners. unbind may run only once, because a
 * second call finds the target already cleared and throws.
 */
package com.melrolor.upward.module.mainHome;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.FloatWindow;
import com.melrolor.upward.widget.TextSwitcherView;

public class HomePageFragment_ViewBinding implements Unbinder {
    private HomePageFragment target;

    /**
     * Kept only so unbind can remove the click listener the constructor puts on this view.
     */
    private View viewSearchSwitcher;

    private View viewConnectNetwork;

    @UiThread
    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout;
        // the same View is then cast into the field and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_search_switcher, "field 'tvSearchSwitcher' and method 'onViewClicked'");
        target.tvSearchSwitcher = Utils.castView(view, R.id.tv_search_switcher, "field 'tvSearchSwitcher'", TextSwitcherView.class);
        viewSearchSwitcher = view;
        // The anonymous listener captures the final target, so it holds a reference to the
        // fragment until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvIndex = Utils.findRequiredViewAsType(source, R.id.rv_index, "field 'rvIndex'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_connect_network, "field 'tvConnectNetwork' and method 'onViewClicked'");
        target.tvConnectNetwork = Utils.castView(view, R.id.tv_connect_network, "field 'tvConnectNetwork'", TextView.class);
        viewConnectNetwork = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlNoContent = Utils.findRequiredViewAsType(source, R.id.rl_no_content, "field 'rlNoContent'", RelativeLayout.class);
        target.fwWindow = Utils.findRequiredViewAsType(source, R.id.fw_window, "field 'fwWindow'", FloatWindow.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageFragment target = this.target;
        // A second unbind sees the null target and throws, so the owner must call unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSearchSwitcher = null;
        target.rvIndex = null;
        target.refreshLayout = null;
        target.tvConnectNetwork = null;
        target.rlNoContent = null;
        target.fwWindow = null;

        // Clearing the listeners drops the captured fragment reference that each anonymous
        // listener still holds.
        viewSearchSwitcher.setOnClickListener(null);
        viewSearchSwitcher = null;
        viewConnectNetwork.setOnClickListener(null);
        viewConnectNetwork = null;
    }
}
