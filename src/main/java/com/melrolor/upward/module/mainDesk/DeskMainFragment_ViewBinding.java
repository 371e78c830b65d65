/*
 * Connects DeskMainFragment to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and hooks tv_go_login and
 * tv_get_data_again to the fragment's onViewClicked through debouncing listeners. unbind reverses
 * this by clearing those fields and detaching both listeners. After that the object holds no
 * reference to the fragment or its views.
 */
package com.melrolor.upward.module.mainDesk;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.FloatWindow;

/**
 * Binds DeskMainFragment's views from the inflated fragment_desk_main and routes the login and reload taps to
 * onViewClicked. Each instance can be unbound only once.
 */
public class DeskMainFragment_ViewBinding implements Unbinder {
    private DeskMainFragment target;

    /**
     * The clickable views are kept so unbind can detach their listeners; tv_get_data_again has no
     * field on the fragment.
     */
    private View viewGoLogin;

    private View viewGetDataAgain;

    @UiThread
    public DeskMainFragment_ViewBinding(final DeskMainFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails, naming the quoted field, when the id is absent or the view
        // has another type, so the layout and the fields must match.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rvDeskMain = Utils.findRequiredViewAsType(source, R.id.rv_desk_main, "field 'rvDeskMain'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_go_login, "field 'tvGoLogin' and method 'onViewClicked'");
        target.tvGoLogin = Utils.castView(view, R.id.tv_go_login, "field 'tvGoLogin'", TextView.class);
        viewGoLogin = view;
        // Repeated taps are dropped until the first one has been handled, so one double tap
        // doesn't run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlNoContent = Utils.findRequiredViewAsType(source, R.id.rl_no_content, "field 'rlNoContent'", RelativeLayout.class);
        target.rlNoLogin = Utils.findRequiredViewAsType(source, R.id.rl_no_login, "field 'rlNoLogin'", RelativeLayout.class);
        target.fwWindow = Utils.findRequiredViewAsType(source, R.id.fw_window, "field 'fwWindow'", FloatWindow.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.ctl = Utils.findRequiredViewAsType(source, R.id.ctl, "field 'ctl'", CollapsingToolbarLayout.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        // Only the listener is bound here; this view is looked up for its click alone.
        view = Utils.findRequiredView(source, R.id.tv_get_data_again, "method 'onViewClicked'");
        viewGetDataAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeskMainFragment target = this.target;
        // A second unbind fails here instead of clearing a fragment twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the views be released while the fragment itself lives on, for
        // example after its view is destroyed.
        target.tvTitle = null;
        target.refreshLayout = null;
        target.rvDeskMain = null;
        target.tvGoLogin = null;
        target.rlNoContent = null;
        target.rlNoLogin = null;
        target.fwWindow = null;
        target.appBarLayout = null;
        target.ctl = null;
        target.tvUserName = null;

        // The listeners refer to the fragment; removing them cuts that link from the views.
        viewGoLogin.setOnClickListener(null);
        viewGoLogin = null;
        viewGetDataAgain.setOnClickListener(null);
        viewGetDataAgain = null;
    }
}
