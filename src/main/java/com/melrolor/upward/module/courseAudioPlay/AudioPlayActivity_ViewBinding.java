/*
 * Looks up the audio player screen's views once, in the constructor, stores them into
 * AudioPlayActivity's fields and gives each clickable one a debouncing listener. Every view that
 * gets a listener is also kept in a private field here so that unbind can detach it later; ib_back
 * and ib_share have no activity field, only a listener. unbind reverses the constructor: it nulls
 * each activity field it set, removes every listener and drops the stored views, and it may run
 * only once per binding.
 */
package com.melrolor.upward.module.courseAudioPlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.CustomSeekBar;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.DrawableTextView;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.ShareContentView;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.changeSkin.SkinnableImageButton;
import com.melrolor.upward.widget.changeSkin.SkinnableRelativeLayout;
import com.melrolor.upward.widget.changeSkin.SkinnableTextView;

/**
 * Written by hand in ButterKnife's generated form (no annotation processor runs): binds the player screen's views by id and sends the bound clicks to onViewClicked.
 */
public class AudioPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private AudioPlayActivity target;

  /**
   * Each viewXxx field holds a view that was given a click listener, kept only so unbind can
   * remove it; views bound without a click have no such field.
   */
  private View viewTvTakeCard;

  private View viewIbSetting;

  private View viewIbLast;

  private View viewIbPlay;

  private View viewViewSetting;

  private View viewTvSpeed80;

  private View viewTvSpeed100;

  private View viewTvSpeed125;

  private View viewTvSpeed150;

  private View viewTvSpeed200;

  private View viewIbNext;

  private View viewTvSpeed;

  private View viewIbBack;

  private View viewIbCollect;

  private View viewIbShare;

  private View viewRlCtrl;

  private View viewIbMore;

  private View viewLlInteraction;

  private View viewLlFloat;

  /**
   * Must run on the main thread with source being an inflated hierarchy that holds every id below.
   * A missing id makes Utils.findRequiredView throw an IllegalStateException naming the field, and
   * a view of the wrong class makes the cast throw the same way, so the layout and these bindings
   * must change together.
   */
  @UiThread
  public AudioPlayActivity_ViewBinding(final AudioPlayActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the activity field, remembered for
    // unbind, then given its listener.
    View view;
    // findRequiredViewAsType finds and casts in one step; it serves the views that need no click
    // handling.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", SkinnableRelativeLayout.class);
    target.tvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'tvCurrentPosition'", SkinnableTextView.class);
    target.csbProgress = Utils.findRequiredViewAsType(source, R.id.csb_progress, "field 'csbProgress'", CustomSeekBar.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", SkinnableTextView.class);
    // The description string only appears in the error message when the id is absent.
    view = Utils.findRequiredView(source, R.id.ib_last, "field 'ibLast' and method 'onViewClicked'");
    target.ibLast = Utils.castView(view, R.id.ib_last, "field 'ibLast'", ImageButton.class);
    viewIbLast = view;
    // DebouncingOnClickListener drops clicks that come before the main thread has moved on from a
    // handled click, so a quick double tap calls onViewClicked only once; the clicked view is
    // passed through as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onViewClicked'");
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    viewIbPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_list gets only a field, so no click on it is handled by this binding.
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tv_list, "field 'tvList'", TextView.class);
    // tv_speed is cast to SkinnableTextView, so the layout must use that class or a subclass at
    // this id.
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed' and method 'onViewClicked'");
    target.tvSpeed = Utils.castView(view, R.id.tv_speed, "field 'tvSpeed'", SkinnableTextView.class);
    viewTvSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "field 'ibNext' and method 'onViewClicked'");
    target.ibNext = Utils.castView(view, R.id.ib_next, "field 'ibNext'", ImageButton.class);
    viewIbNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_card, "field 'tvTakeCard' and method 'onViewClicked'");
    target.tvTakeCard = Utils.castView(view, R.id.tv_take_card, "field 'tvTakeCard'", SkinnableTextView.class);
    viewTvTakeCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_interaction, "field 'llInteraction' and method 'onViewClicked'");
    target.llInteraction = Utils.castView(view, R.id.ll_interaction, "field 'llInteraction'", LinearLayout.class);
    viewLlInteraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ib_setting and view_setting both route to onViewClicked, each through its own listener.
    view = Utils.findRequiredView(source, R.id.ib_setting, "field 'ibSetting' and method 'onViewClicked'");
    target.ibSetting = Utils.castView(view, R.id.ib_setting, "field 'ibSetting'", ImageButton.class);
    viewIbSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field is tlTabs but the id is tab_layout; the id alone decides the lookup, and the field
    // name only reaches error messages.
    target.tlTabs = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tlTabs'", TagLayout.class);
    target.cvpContent = Utils.findRequiredViewAsType(source, R.id.cvp_content, "field 'cvpContent'", CustomViewPager.class);
    // findRequiredView without a class suits plain View fields, so no cast can fail for this one.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // rl_ctrl is a layout rather than a button, yet taps on it also reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_ctrl, "field 'rlCtrl' and method 'onViewClicked'");
    target.rlCtrl = Utils.castView(view, R.id.rl_ctrl, "field 'rlCtrl'", SkinnableRelativeLayout.class);
    viewRlCtrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_collect, "field 'ibCollect' and method 'onViewClicked'");
    target.ibCollect = Utils.castView(view, R.id.ib_collect, "field 'ibCollect'", SkinnableImageButton.class);
    viewIbCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'ibMore' and method 'onViewClicked'");
    target.ibMore = Utils.castView(view, R.id.ib_more, "field 'ibMore'", SkinnableImageButton.class);
    viewIbMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scvShare = Utils.findRequiredViewAsType(source, R.id.ss_share, "field 'scvShare'", ShareContentView.class);
    target.clSpeedSetting = Utils.findRequiredViewAsType(source, R.id.cl_speed_setting, "field 'clSpeedSetting'", ConstraintLayout.class);
    // Each of the five speed options (80, 100, 125, 150, 200) gets its own field and its own
    // listener, all sent to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_speed_80, "field 'tvSpeed80' and method 'onViewClicked'");
    target.tvSpeed80 = Utils.castView(view, R.id.tv_speed_80, "field 'tvSpeed80'", TextView.class);
    viewTvSpeed80 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_100, "field 'tvSpeed100' and method 'onViewClicked'");
    target.tvSpeed100 = Utils.castView(view, R.id.tv_speed_100, "field 'tvSpeed100'", TextView.class);
    viewTvSpeed100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_125, "field 'tvSpeed125' and method 'onViewClicked'");
    target.tvSpeed125 = Utils.castView(view, R.id.tv_speed_125, "field 'tvSpeed125'", TextView.class);
    viewTvSpeed125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_150, "field 'tvSpeed150' and method 'onViewClicked'");
    target.tvSpeed150 = Utils.castView(view, R.id.tv_speed_150, "field 'tvSpeed150'", TextView.class);
    viewTvSpeed150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_200, "field 'tvSpeed200' and method 'onViewClicked'");
    target.tvSpeed200 = Utils.castView(view, R.id.tv_speed_200, "field 'tvSpeed200'", TextView.class);
    viewTvSpeed200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // fl_speed_setting and cl_speed_setting are bound as plain fields; neither gets a click
    // listener here.
    target.flSpeedSetting = Utils.findRequiredViewAsType(source, R.id.fl_speed_setting, "field 'flSpeedSetting'", FrameLayout.class);
    target.tvShareCount = Utils.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
    target.tvInteractive = Utils.findRequiredViewAsType(source, R.id.tv_interactive, "field 'tvInteractive'", TextView.class);
    target.ivSpeedIcon = Utils.findRequiredViewAsType(source, R.id.iv_speed_icon, "field 'ivSpeedIcon'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // ipv_input_note must be an InteractionPushView in the layout, else the cast inside
    // findRequiredViewAsType fails.
    target.ipvInputNote = Utils.findRequiredViewAsType(source, R.id.ipv_input_note, "field 'ipvInputNote'", InteractionPushView.class);
    // ll_float, like ll_interaction, is a layout that becomes clickable through the listener set
    // below.
    view = Utils.findRequiredView(source, R.id.ll_float, "field 'llFloat' and method 'onViewClicked'");
    target.llFloat = Utils.castView(view, R.id.ll_float, "field 'llFloat'", LinearLayout.class);
    viewLlFloat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFloatTitle = Utils.findRequiredViewAsType(source, R.id.tv_float_title, "field 'tvFloatTitle'", TextView.class);
    target.dtvAction = Utils.findRequiredViewAsType(source, R.id.dtv_action, "field 'dtvAction'", DrawableTextView.class);
    target.viewMiddle = Utils.findRequiredView(source, R.id.view_middle, "field 'viewMiddle'");
    // view_setting is a plain View, so the found view is stored directly without a castView step.
    view = Utils.findRequiredView(source, R.id.view_setting, "field 'viewSetting' and method 'onViewClicked'");
    target.viewSetting = view;
    viewViewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlGuideTipsLayout = Utils.findRequiredViewAsType(source, R.id.rl_guide_tips_layout, "field 'mRlGuideTipsLayout'", RelativeLayout.class);
    target.mTvGuideTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_guide_tips_content, "field 'mTvGuideTipsContent'", AppCompatTextView.class);
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    // ib_back and ib_share are bound for clicks only: no activity field holds them, so only
    // viewIbBack and viewIbShare reference them and unbind has no activity field to clear for
    // them.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_share, "method 'onViewClicked'");
    viewIbShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayActivity target = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second call throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so even if a later step throws, this binding already counts
    // as cleared.
    this.target = null;

    // Nulling the activity's view fields drops its references to the old hierarchy; the activity
    // must not use these fields after unbind.
    target.rlRoot = null;
    target.tvCurrentPosition = null;
    target.csbProgress = null;
    target.tvAudioDuration = null;
    target.ibLast = null;
    target.ibPlay = null;
    target.tvList = null;
    target.tvSpeed = null;
    target.ibNext = null;
    target.tvTakeCard = null;
    target.llInteraction = null;
    target.ibSetting = null;
    target.tlTabs = null;
    target.cvpContent = null;
    target.viewLine = null;
    target.rlCtrl = null;
    target.ibCollect = null;
    target.ibMore = null;
    target.scvShare = null;
    target.clSpeedSetting = null;
    target.tvSpeed80 = null;
    target.tvSpeed100 = null;
    target.tvSpeed125 = null;
    target.tvSpeed150 = null;
    target.tvSpeed200 = null;
    target.flSpeedSetting = null;
    target.tvShareCount = null;
    target.tvInteractive = null;
    target.ivSpeedIcon = null;
    target.rlTop = null;
    target.ipvInputNote = null;
    target.llFloat = null;
    target.tvFloatTitle = null;
    target.dtvAction = null;
    target.viewMiddle = null;
    target.viewSetting = null;
    target.mRlGuideTipsLayout = null;
    target.mTvGuideTipsContent = null;
    target.viewTop = null;

    // Listeners are detached so the old views stop holding callbacks into the activity, then the
    // stored views are dropped; every field here is non-null, since a constructed binding has set
    // them all.
    viewTvTakeCard.setOnClickListener(null);
    viewTvTakeCard = null;
    viewIbSetting.setOnClickListener(null);
    viewIbSetting = null;
    viewIbLast.setOnClickListener(null);
    viewIbLast = null;
    viewIbPlay.setOnClickListener(null);
    viewIbPlay = null;
    viewViewSetting.setOnClickListener(null);
    viewViewSetting = null;
    viewTvSpeed80.setOnClickListener(null);
    viewTvSpeed80 = null;
    viewTvSpeed100.setOnClickListener(null);
    viewTvSpeed100 = null;
    viewTvSpeed125.setOnClickListener(null);
    viewTvSpeed125 = null;
    viewTvSpeed150.setOnClickListener(null);
    viewTvSpeed150 = null;
    viewTvSpeed200.setOnClickListener(null);
    viewTvSpeed200 = null;
    viewIbNext.setOnClickListener(null);
    viewIbNext = null;
    viewTvSpeed.setOnClickListener(null);
    viewTvSpeed = null;
    // viewIbBack and viewIbShare are detached here too, the only cleanup those two views receive.
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
    viewIbCollect.setOnClickListener(null);
    viewIbCollect = null;
    viewIbShare.setOnClickListener(null);
    viewIbShare = null;
    viewRlCtrl.setOnClickListener(null);
    viewRlCtrl = null;
    viewIbMore.setOnClickListener(null);
    viewIbMore = null;
    viewLlInteraction.setOnClickListener(null);
    viewLlInteraction = null;
    // After the last listener is removed the binding holds no views and no activity.
    viewLlFloat.setOnClickListener(null);
    viewLlFloat = null;
  }
}
