/*
 * Binds MainActivity's view pager and tab layout to the views found by id under the given root
 * view, and clears both fields again when unbind is called.
 */
package com.melrolor.upward.module.mainHome;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity mainActivity;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.mainActivity = mainActivity;
        // findRequiredViewAsType throws if the id is not found or the view is of another class,
        // and the quoted field name is used in that error message.
        mainActivity.viewpagerHome = Utils.findRequiredViewAsType(view, R.id.viewpagerHome, "field 'viewpagerHome'", CustomViewPager.class);
        mainActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", CommonTabLayout.class);
    }

    /**
     * @see Unbinder#unbind()
     */
    @CallSuper
    @Override
    public void unbind() {
        MainActivity mainActivity = this.mainActivity;
        // Unbinding works once: the first call drops the activity reference, so any later call
        // hits this branch and throws.
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mainActivity = null;
            mainActivity.viewpagerHome = null;
            mainActivity.tabLayout = null;
        }
    }
}
