/*
 * Finds the search screen's views in a root view, stores them in SearchActivity's fields and sends
 * taps on four of them to the activity's single click handler. The constructors do all the
 * lookups, and any missing id fails at once. unbind reverses this work by clearing the activity's
 * fields and detaching the listener from each clickable view. An instance can be unbound only
 * once, and the activity's view fields are null afterwards.
 */
package com.melrolor.upward.module.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.StackLayout;

/**
 * Binds SearchActivity's views from activity_search and routes the back, clear, search and clear-history taps to
 * onViewClicked. Each instance can be unbound only once.
 */
public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled; it is set to null by unbind, which is how a second unbind is
     * detected.
     */
    private SearchActivity target;

    private View viewBack;

    private View viewEditClear;

    /**
     * tvSearch has no field in the activity, so this reference is the only handle unbind has for
     * removing its listener.
     */
    private View viewSearch;

    private View viewHistoryDelete;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // All four clickable views share this one listener; onViewClicked tells them apart by the
        // view passed in.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // findRequiredView fails when ivBack is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(click);
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
        target.llHistoryTitle = Utils.findRequiredViewAsType(source, R.id.llHistoryTitle, "field 'llHistoryTitle'", LinearLayout.class);
        target.slSearchHistory = Utils.findRequiredViewAsType(source, R.id.slSearchHistory, "field 'slSearchHistory'", StackLayout.class);
        view = Utils.findRequiredView(source, R.id.ivSearchHistoryDelete, "field 'ivSearchHistoryDelete' and method 'onViewClicked'");
        target.ivSearchHistoryDelete = Utils.castView(view, R.id.ivSearchHistoryDelete, "field 'ivSearchHistoryDelete'", ImageView.class);
        viewHistoryDelete = view;
        view.setOnClickListener(click);
        target.tvHotTitle = Utils.findRequiredViewAsType(source, R.id.tvHotTitle, "field 'tvHotTitle'", TextView.class);
        target.slSearchHot = Utils.findRequiredViewAsType(source, R.id.slSearchHot, "field 'slSearchHot'", StackLayout.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.llResult, "field 'llResult'", LinearLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", CommonTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.nestedScrollViewSearch = Utils.findRequiredViewAsType(source, R.id.nestedScrollViewSearch, "field 'nestedScrollViewSearch'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.ivEditClear, "field 'ivEditClear' and method 'onViewClicked'");
        target.ivEditClear = Utils.castView(view, R.id.ivEditClear, "field 'ivEditClear'", ImageView.class);
        viewEditClear = view;
        view.setOnClickListener(click);
        // tvSearch is bound for its click only, with no cast and no field on the activity.
        view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onViewClicked'");
        viewSearch = view;
        view.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second call throws rather than clearing fields that may already belong to a new
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so a call that re-enters unbind is refused by the
        // check above.
        this.target = null;

        target.ivBack = null;
        target.editSearch = null;
        target.llHistoryTitle = null;
        target.slSearchHistory = null;
        target.ivSearchHistoryDelete = null;
        target.tvHotTitle = null;
        target.slSearchHot = null;
        target.llResult = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.nestedScrollViewSearch = null;
        target.ivEditClear = null;

        // Detaching the listener drops each view's reference to the activity through the click
        // lambda, and the field is then released.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewEditClear.setOnClickListener(null);
        viewEditClear = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewHistoryDelete.setOnClickListener(null);
        viewHistoryDelete = null;
    }
}
