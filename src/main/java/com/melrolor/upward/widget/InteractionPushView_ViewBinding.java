/*
 * Looks up every view by id in the given source, checks its type and stores it in the matching
 * field of the target; the click wiring forwards the clicked view to target.onViewClicked. The
 * views that got a listener are also kept in fields here, because unbind needs them to remove the
 * listeners. unbind nulls every field it set and every listener it added, and it can run only
 * once.
 */
package com.melrolor.upward.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

/**
 * Wires InteractionPushView's fields to the views of its inflated layout and sends clicks on nine
 * of them to onViewClicked (written by hand in the form ButterKnife generates).
 */
public class InteractionPushView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a second call.
   */
  private InteractionPushView target;
  /**
   * These nine fields keep the clickable views only so that unbind can clear their listeners.
   */
  private View ivCloseView;
  private View ivConIconPicView;
  private View ivIconCloseView;
  private View tvPushView;
  private View tvPushLeaveMessageView;
  private View tvPushNoteView;
  private View tvPushQuestionView;
  private View tvBackBanView;
  private View tvBanView;

  /**
   * Must run on the UI thread with the inflated layout as source. All 21 ids must be present,
   * because a missing required view throws an IllegalStateException.
   */
  @UiThread
  public InteractionPushView_ViewBinding(final InteractionPushView target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message raised when the id is missing or the
    // view has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView, so the layout's view types must match
    // these field types.
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores a click that comes before its re-enable post has run, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked; the same handler serves all nine views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_con_icon_pic, "field 'ivConIconPic' and method 'onViewClicked'");
    target.ivConIconPic = Utils.castView(view, R.id.iv_con_icon_pic, "field 'ivConIconPic'", ImageView.class);
    ivConIconPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon_close, "field 'ivIconClose' and method 'onViewClicked'");
    target.ivIconClose = Utils.castView(view, R.id.iv_icon_close, "field 'ivIconClose'", ImageView.class);
    ivIconCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Typed as PLEditText, so pastes into this box arrive as plain text.
    target.editPushInteraction = Utils.findRequiredViewAsType(source, R.id.edit_push_interaction, "field 'editPushInteraction'", PLEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_push, "field 'tvPush' and method 'onViewClicked'");
    target.tvPush = Utils.castView(view, R.id.tv_push, "field 'tvPush'", TextView.class);
    tvPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step. Views bound this way get no listener and
    // no field here.
    target.rvPushInteractionImg = Utils.findRequiredViewAsType(source, R.id.rv_push_interaction_img, "field 'rvPushInteractionImg'", RecyclerView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_push_leave_message, "field 'tvPushLeaveMessage' and method 'onViewClicked'");
    target.tvPushLeaveMessage = Utils.castView(view, R.id.tv_push_leave_message, "field 'tvPushLeaveMessage'", TextView.class);
    tvPushLeaveMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_push_note, "field 'tvPushNote' and method 'onViewClicked'");
    target.tvPushNote = Utils.castView(view, R.id.tv_push_note, "field 'tvPushNote'", TextView.class);
    tvPushNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_push_question, "field 'tvPushQuestion' and method 'onViewClicked'");
    target.tvPushQuestion = Utils.castView(view, R.id.tv_push_question, "field 'tvPushQuestion'", TextView.class);
    tvPushQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.interactionPushBottom = Utils.findRequiredViewAsType(source, R.id.interaction_push_bottom, "field 'interactionPushBottom'", LinearLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back_ban, "field 'tvBackBan' and method 'onViewClicked'");
    target.tvBackBan = Utils.castView(view, R.id.tv_back_ban, "field 'tvBackBan'", TextView.class);
    tvBackBanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ban, "field 'tvBan' and method 'onViewClicked'");
    target.tvBan = Utils.castView(view, R.id.tv_ban, "field 'tvBan'", TextView.class);
    tvBanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etBan = Utils.findRequiredViewAsType(source, R.id.et_ban, "field 'etBan'", EditText.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.progressBarUpload = Utils.findRequiredViewAsType(source, R.id.progress_bar_upload, "field 'progressBarUpload'", ProgressBar.class);
    target.tvSuccessNum = Utils.findRequiredViewAsType(source, R.id.tv_success_num, "field 'tvSuccessNum'", TextView.class);
    target.ivFailInfo = Utils.findRequiredViewAsType(source, R.id.iv_fail_info, "field 'ivFailInfo'", ImageView.class);
    // Bound as a plain View, so no type check is made.
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
  }

  /**
   * An overriding subclass must call this so that the clearing still happens.
   */
  @CallSuper
  @Override
  public void unbind() {
    InteractionPushView target = this.target;
    // A second call fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the target's view fields are null, so code in the target must not use them.
    target.ivClose = null;
    target.ivConIconPic = null;
    target.ivIconClose = null;
    target.editPushInteraction = null;
    target.tvPush = null;
    target.rvPushInteractionImg = null;
    target.rlRoot = null;
    target.tvPushLeaveMessage = null;
    target.tvPushNote = null;
    target.tvPushQuestion = null;
    target.interactionPushBottom = null;
    target.rlBottom = null;
    target.tvBackBan = null;
    target.tvBan = null;
    target.etBan = null;
    target.rlTop = null;
    target.nestedScrollView = null;
    target.progressBarUpload = null;
    target.tvSuccessNum = null;
    target.ivFailInfo = null;
    target.viewBottom = null;

    // Each listener captured the target, so removing it lets the views stop holding the target.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivConIconPicView.setOnClickListener(null);
    ivConIconPicView = null;
    ivIconCloseView.setOnClickListener(null);
    ivIconCloseView = null;
    tvPushView.setOnClickListener(null);
    tvPushView = null;
    tvPushLeaveMessageView.setOnClickListener(null);
    tvPushLeaveMessageView = null;
    tvPushNoteView.setOnClickListener(null);
    tvPushNoteView = null;
    tvPushQuestionView.setOnClickListener(null);
    tvPushQuestionView = null;
    tvBackBanView.setOnClickListener(null);
    tvBackBanView = null;
    tvBanView.setOnClickListener(null);
    tvBanView = null;
  }
}
