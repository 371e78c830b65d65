/*
 * Connects VideoPlayActivity's view fields to the layout and disconnects them again. The
 * constructor looks up each id in source and assigns the view to the matching target field. Five
 * clickable views also get a listener that forwards to onViewClicked, and each is kept in its own
 * field so the listener can be removed later. unbind is meant to run once, after the constructor.
 * It nulls the target's fields and then clears the five listeners.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.DrawableTextView;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

/**
 * Binds the video lesson's views by id and sends clicks on llBuy, tvInteraction, ivBack, dtvSubtitleCtrl and
 * llOpenVipFloat to onViewClicked. Each required lookup throws if its id is missing from the layout.
 */
public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private VideoPlayActivity target;
  /**
   * These views are kept here because unbind nulls the target's fields before it removes the
   * listeners.
   */
  private View viewIvBack;
  private View viewLlBuy;
  private View viewTvInteraction;
  private View viewDtvSubtitleCtrl;
  private View viewLlOpenVipFloat;

  /**
   * UiThread marks this constructor for the main thread, where views are looked up and touched.
   */
  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // The description string becomes part of the error raised when the id is missing, naming both
    // the field and the click method.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the view's type and reports the given field name if the class does not
    // match.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The DebouncingOnClickListener ignores a repeat click until the main thread has handled the
    // first, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method with the clicked view, so onViewClicked must
        // tell them apart by that view.
        target.onViewClicked(p0);
      }
    });
    // viewTop is stored as a plain View, so no cast is made.
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    // findRequiredViewAsType does the lookup and the type check in one step.
    target.mFlPlayerRoot = Utils.findRequiredViewAsType(source, R.id.mFlPlayerRoot, "field 'mFlPlayerRoot'", FrameLayout.class);
    target.spvPlayer = Utils.findRequiredViewAsType(source, R.id.spvPlayer, "field 'spvPlayer'", SuperPlayerView.class);
    view = Utils.findRequiredView(source, R.id.llBuy, "field 'llBuy' and method 'onViewClicked'");
    target.llBuy = Utils.castView(view, R.id.llBuy, "field 'llBuy'", LinearLayout.class);
    viewLlBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInteraction, "field 'tvInteraction' and method 'onViewClicked'");
    target.tvInteraction = Utils.castView(view, R.id.tvInteraction, "field 'tvInteraction'", TextView.class);
    viewTvInteraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rlStatus, "field 'rlStatus'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    target.tlTabs = Utils.findRequiredViewAsType(source, R.id.tlTabs, "field 'tlTabs'", TagLayout.class);
    target.cvpMain = Utils.findRequiredViewAsType(source, R.id.cvpMain, "field 'cvpMain'", CustomViewPager.class);
    target.ipvInputNote = Utils.findRequiredViewAsType(source, R.id.ipvInputNote, "field 'ipvInputNote'", InteractionPushView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.tvBuyMessage = Utils.findRequiredViewAsType(source, R.id.tvBuyMessage, "field 'tvBuyMessage'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.ivGo = Utils.findRequiredViewAsType(source, R.id.ivGo, "field 'ivGo'", ImageView.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tvBuy, "field 'tvBuy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dtvSubtitleCtrl, "field 'dtvSubtitleCtrl' and method 'onViewClicked'");
    target.dtvSubtitleCtrl = Utils.castView(view, R.id.dtvSubtitleCtrl, "field 'dtvSubtitleCtrl'", DrawableTextView.class);
    viewDtvSubtitleCtrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFloatTitle = Utils.findRequiredViewAsType(source, R.id.tvFloatTitle, "field 'tvFloatTitle'", TextView.class);
    target.dtvAction = Utils.findRequiredViewAsType(source, R.id.dtvAction, "field 'dtvAction'", DrawableTextView.class);
    // The id and the field differ in name: R.id.llOpenVipFloat fills mLlOpenVipFloat.
    view = Utils.findRequiredView(source, R.id.llOpenVipFloat, "field 'mLlOpenVipFloat' and method 'onViewClicked'");
    target.mLlOpenVipFloat = Utils.castView(view, R.id.llOpenVipFloat, "field 'mLlOpenVipFloat'", LinearLayout.class);
    viewLlOpenVipFloat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper means any override must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local because the field is cleared on the next lines.
    VideoPlayActivity target = this.target;
    // unbind may run only once. The target is nulled first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds the views, and any use of these fields finds null.
    target.ivBack = null;
    target.viewTop = null;
    target.mFlPlayerRoot = null;
    target.spvPlayer = null;
    target.llBuy = null;
    target.tvInteraction = null;
    target.rlStatus = null;
    target.tvStatus = null;
    target.rlBottom = null;
    target.tlTabs = null;
    target.cvpMain = null;
    target.ipvInputNote = null;
    target.ivLock = null;
    target.tvBuyMessage = null;
    target.tvPrice = null;
    target.ivGo = null;
    target.tvBuy = null;
    target.dtvSubtitleCtrl = null;
    target.tvFloatTitle = null;
    target.dtvAction = null;
    target.mLlOpenVipFloat = null;

    // The kept views are used here because the target's fields are already null. Removing each
    // listener drops the reference to the target that the listener holds.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlBuy.setOnClickListener(null);
    viewLlBuy = null;
    viewTvInteraction.setOnClickListener(null);
    viewTvInteraction = null;
    viewDtvSubtitleCtrl.setOnClickListener(null);
    viewDtvSubtitleCtrl = null;
    viewLlOpenVipFloat.setOnClickListener(null);
    viewLlOpenVipFloat = null;
  }
}
