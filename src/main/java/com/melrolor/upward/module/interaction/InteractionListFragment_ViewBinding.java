/*
 * Connects an InteractionListFragment to its inflated layout. The constructor finds the list, the
 * write button, the refresh layout and its header and footer by id, and stores each one in the
 * fragment's fields. Clicks on the write button go through a debouncing listener to the fragment's
 * onViewClicked. unbind undoes all of this once: it nulls those fields and detaches the click
 * listener. The constructor must have run first, because unbind dereferences the saved button
 * view.
 */
package com.melrolor.upward.module.interaction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.AttachButton;

public class InteractionListFragment_ViewBinding implements Unbinder {
  private InteractionListFragment target;

  /**
   * The exact view that got the click listener, kept so unbind can remove the listener from that
   * same view.
   */
  private View viewIvWriteInteraction;

  @UiThread
  public InteractionListFragment_ViewBinding(final InteractionListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // One lookup serves both the field and the click handler, hence the combined description used
    // in the error message.
    view = Utils.findRequiredView(source, R.id.iv_write_interaction, "field 'ivWriteInteraction' and method 'onViewClicked'");
    target.ivWriteInteraction = Utils.castView(view, R.id.iv_write_interaction, "field 'ivWriteInteraction'", AttachButton.class);
    viewIvWriteInteraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.chHead = Utils.findRequiredViewAsType(source, R.id.ch_head, "field 'chHead'", ClassicsHeader.class);
    target.cfFoot = Utils.findRequiredViewAsType(source, R.id.cf_foot, "field 'cfFoot'", ClassicsFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call fails the null check above and throws instead of
    // running again.
    this.target = null;

    target.recyclerview = null;
    target.ivWriteInteraction = null;
    target.refreshLayout = null;
    target.chHead = null;
    target.cfFoot = null;

    // Detaching the listener drops the anonymous class's hold on the fragment.
    viewIvWriteInteraction.setOnClickListener(null);
    viewIvWriteInteraction = null;
  }
}
