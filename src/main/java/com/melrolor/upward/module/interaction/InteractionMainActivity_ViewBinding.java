/*
 * Connects an InteractionMainActivity to its inflated layout. The constructor finds the root
 * layout, back button, tab strip, pager and posting panel by id, and stores each one in the
 * activity's fields. Clicks on the back button go through a debouncing listener to the activity's
 * onViewClicked. unbind undoes this once: it nulls the fields and detaches the listener. It
 * depends on the constructor's saved back-button view.
 */
package com.melrolor.upward.module.interaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.InteractionPushView;

public class InteractionMainActivity_ViewBinding implements Unbinder {
  private InteractionMainActivity target;

  /**
   * The exact view that got the click listener, kept so unbind can clear the listener on that same
   * view.
   */
  private View viewIvBack;

  @UiThread
  public InteractionMainActivity_ViewBinding(final InteractionMainActivity target, View source) {
    this.target = target;

    View view;
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    // One lookup feeds both the field and the click handler, which is why the error description
    // names both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    target.interactionPushView = Utils.findRequiredViewAsType(source, R.id.interaction_push_view, "field 'interactionPushView'", InteractionPushView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractionMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails the null check and throws instead of nulling the
    // fields twice.
    this.target = null;

    target.rlRoot = null;
    target.ivBack = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.interactionPushView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
