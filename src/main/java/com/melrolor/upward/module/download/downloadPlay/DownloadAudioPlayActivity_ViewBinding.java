/*
 * Looks up every view the download player needs in the source view, right after the superclass
 * constructor has bound the player's own fields, and stores each on the target activity. Each
 * clickable view is also kept in a private field of this class, so unbind can clear its listener
 * even when the target has no field for it. All clicks go to the single onViewClicked method.
 * unbind runs in the reverse order of the constructor: it first clears the target's fields, then
 * removes the listeners, and only then calls the superclass unbind.
 */
package com.melrolor.upward.module.download.downloadPlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity_ViewBinding;
import com.melrolor.upward.widget.CustomSeekBar;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.InteractionPushView;
import com.melrolor.upward.widget.TagLayout;

/**
 * Binds the download player's own fields (which hide the player's fields of the same names) by id, after the
 * player's binding has bound the player's, and sends the clicks of its @OnClick ids to onViewClicked. Written by
 * hand in the form ButterKnife generates for a subclass: every lookup is required.
 */
public class DownloadAudioPlayActivity_ViewBinding extends AudioPlayActivity_ViewBinding {
  /**
   * Held only so unbind can clear the target's fields; null once unbind has run.
   */
  private DownloadAudioPlayActivity target;

  /**
   * The views below hold click listeners; keeping them here lets unbind remove each listener
   * without going through the target.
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

  private View viewLdStateText;

  private View viewLdStateIcon;

  @UiThread
  public DownloadAudioPlayActivity_ViewBinding(final DownloadAudioPlayActivity target, View source) {
    // The player's binding runs first; the lookups after it then overwrite the download player's
    // own fields of the same names.
    super(target, source);

    this.target = target;

    View view;
    // A view that only needs a field is found and cast in one step; ButterKnife throws when the id
    // is missing or the view has another type, naming the field in its message.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.cvpContent = Utils.findRequiredViewAsType(source, R.id.cvp_content, "field 'cvpContent'", CustomViewPager.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.rl_ctrl, "field 'rlCtrl' and method 'onViewClicked'");
    target.rlCtrl = Utils.castView(view, R.id.rl_ctrl, "field 'rlCtrl'", RelativeLayout.class);
    viewRlCtrl = view;
    // ButterKnife's debouncing listener drops a repeat click that comes before it re-enables
    // clicks, so a quick double tap doesn't act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked gets the clicked view and must tell the ids apart itself, since every
        // click here goes to it.
        target.onViewClicked(p0);
      }
    });
    target.tvInteractive = Utils.findRequiredViewAsType(source, R.id.tv_interactive, "field 'tvInteractive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_take_card, "field 'tvTakeCard' and method 'onViewClicked'");
    target.tvTakeCard = Utils.castView(view, R.id.tv_take_card, "field 'tvTakeCard'", TextView.class);
    viewTvTakeCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_share, "field 'ibShare' and method 'onViewClicked'");
    target.ibShare = Utils.castView(view, R.id.ib_share, "field 'ibShare'", ImageButton.class);
    viewIbShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShareCount = Utils.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'ibMore' and method 'onViewClicked'");
    target.ibMore = Utils.castView(view, R.id.ib_more, "field 'ibMore'", ImageButton.class);
    viewIbMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_setting, "field 'ibSetting' and method 'onViewClicked'");
    target.ibSetting = Utils.castView(view, R.id.ib_setting, "field 'ibSetting'", ImageButton.class);
    viewIbSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tv_list, "field 'tvList'", TextView.class);
    target.csbProgress = Utils.findRequiredViewAsType(source, R.id.csb_progress, "field 'csbProgress'", CustomSeekBar.class);
    target.tvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'tvCurrentPosition'", TextView.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_last, "field 'ibLast' and method 'onViewClicked'");
    target.ibLast = Utils.castView(view, R.id.ib_last, "field 'ibLast'", ImageButton.class);
    viewIbLast = view;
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
    view = Utils.findRequiredView(source, R.id.ib_next, "field 'ibNext' and method 'onViewClicked'");
    target.ibNext = Utils.castView(view, R.id.ib_next, "field 'ibNext'", ImageButton.class);
    viewIbNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ipvInputNote = Utils.findRequiredViewAsType(source, R.id.ipv_input_note, "field 'ipvInputNote'", InteractionPushView.class);
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed' and method 'onViewClicked'");
    target.tvSpeed = Utils.castView(view, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    viewTvSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All five speed options share onViewClicked, so it tells them apart by the clicked view's id.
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
    target.ivSpeedIcon = Utils.findRequiredViewAsType(source, R.id.iv_speed_icon, "field 'ivSpeedIcon'", ImageView.class);
    target.flSpeedSetting = Utils.findRequiredViewAsType(source, R.id.fl_speed_setting, "field 'flSpeedSetting'", FrameLayout.class);
    target.clSpeedSetting = Utils.findRequiredViewAsType(source, R.id.cl_speed_setting, "field 'clSpeedSetting'", ConstraintLayout.class);
    // viewMiddle and viewSetting are kept as plain View, so no cast is needed.
    target.viewMiddle = Utils.findRequiredView(source, R.id.view_middle, "field 'viewMiddle'");
    view = Utils.findRequiredView(source, R.id.view_setting, "field 'viewSetting' and method 'onViewClicked'");
    target.viewSetting = view;
    viewViewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tlTabs = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'tlTabs'", TagLayout.class);
    // Back, collect and the two state views only take clicks; the target has no field for them, so
    // only this class keeps them.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_collect, "method 'onViewClicked'");
    viewIbCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ld_state_text, "method 'onViewClicked'");
    viewLdStateText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ld_state_icon, "method 'onViewClicked'");
    viewLdStateIcon = view;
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
    DownloadAudioPlayActivity target = this.target;
    // A second unbind throws, as the player's does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are cleared first so the activity holds no views after unbind.
    target.rlTop = null;
    target.rlRoot = null;
    target.cvpContent = null;
    target.rlCtrl = null;
    target.tvInteractive = null;
    target.tvTakeCard = null;
    target.ibShare = null;
    target.tvShareCount = null;
    target.ibMore = null;
    target.ibSetting = null;
    target.tvList = null;
    target.csbProgress = null;
    target.tvCurrentPosition = null;
    target.tvAudioDuration = null;
    target.ibLast = null;
    target.ibPlay = null;
    target.ibNext = null;
    target.ipvInputNote = null;
    target.tvSpeed = null;
    target.tvSpeed80 = null;
    target.tvSpeed100 = null;
    target.tvSpeed125 = null;
    target.tvSpeed150 = null;
    target.tvSpeed200 = null;
    target.ivSpeedIcon = null;
    target.flSpeedSetting = null;
    target.clSpeedSetting = null;
    target.viewMiddle = null;
    target.viewSetting = null;
    target.tlTabs = null;

    // Each kept view loses its listener, which drops the listener's reference to the target, and
    // the view itself is then released.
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
    viewLdStateText.setOnClickListener(null);
    viewLdStateText = null;
    viewLdStateIcon.setOnClickListener(null);
    viewLdStateIcon = null;

    // The superclass unbind runs last, clearing the player's own fields after this class's ones.
    super.unbind();
  }
}
