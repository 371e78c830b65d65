/*
 * Looks up the read-aloud screen's views in source by id and stores most of them on fields of the
 * target activity. Twelve of the views get a click listener that passes the clicked view to
 * target.onViewClicked. This object keeps those clickable views in its own fields as well. unbind
 * sets every bound field of the target back to null, then uses these kept references to remove the
 * listeners. The constructor binds once; unbind may run only once after it.
 */
package com.melrolor.upward.module.courseAudioPlay.practice.all;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.melrolor.upward.R;
import com.melrolor.upward.widget.CirclePgBar;
import com.melrolor.upward.widget.CustomTextView;

/**
 * Written by hand in ButterKnife's generated form (no annotation processor runs): binds the read-aloud screen's views by id and sends the bound clicks to onViewClicked.
 */
public class ReadAllActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views; unbind sets it to null, and a null here is how a
   * second unbind is detected.
   */
  private ReadAllActivity target;

  /**
   * The only reference to the back button kept anywhere, since the target gets no field for it;
   * unbind needs it to remove the button's listener.
   */
  private View viewIvBack;

  /**
   * Each view* field keeps a clickable view so unbind can still clear its listener after the
   * target's own field for that view has been nulled.
   */
  private View viewIvPlay;

  private View viewLavRecord;

  private View viewTvSpeed;

  private View viewTvShareRead;

  private View viewTvPlayRead;

  private View viewViewSetting;

  private View viewTvSpeed80;

  private View viewTvSpeed100;

  private View viewTvSpeed125;

  private View viewTvSpeed150;

  private View viewTvSpeed200;

  @UiThread
  public ReadAllActivity_ViewBinding(final ReadAllActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    // Every clickable view here calls the same onViewClicked, so the activity must tell them apart
    // by the passed view's id. DebouncingOnClickListener ignores repeated clicks that arrive
    // before it has re-enabled itself after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_record, "field 'lavRecord' and method 'onViewClicked'");
    target.lavRecord = Utils.castView(view, R.id.lav_record, "field 'lavRecord'", LottieAnimationView.class);
    viewLavRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, unlike the controls around it, so clicks on this image never reach
    // onViewClicked through this binding.
    target.ivPlayRead = Utils.findRequiredViewAsType(source, R.id.iv_play_read, "field 'ivPlayRead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_read, "field 'tvShareRead' and method 'onViewClicked'");
    target.tvShareRead = Utils.castView(view, R.id.tv_share_read, "field 'tvShareRead'", TextView.class);
    viewTvShareRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_setting, "field 'viewSetting' and method 'onViewClicked'");
    // Assigned as a plain View with no cast, so any widget class under view_setting is accepted.
    target.viewSetting = view;
    viewViewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the class check in one call, for views that need
    // a field but no listener.
    target.flSpeedSetting = Utils.findRequiredViewAsType(source, R.id.fl_speed_setting, "field 'flSpeedSetting'", FrameLayout.class);
    target.ivSpeedIcon = Utils.findRequiredViewAsType(source, R.id.iv_speed_icon, "field 'ivSpeedIcon'", ImageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rl_ctrl, "field 'rlCtrl'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.clSpeedSetting = Utils.findRequiredViewAsType(source, R.id.clSpeedSetting, "field 'clSpeedSetting'", ConstraintLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.ctvEnglishContent = Utils.findRequiredViewAsType(source, R.id.ctv_english_content, "field 'ctvEnglishContent'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_play_read, "field 'tvPlayRead' and method 'onViewClicked'");
    target.tvPlayRead = Utils.castView(view, R.id.tv_play_read, "field 'tvPlayRead'", TextView.class);
    viewTvPlayRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReadRepeatCount = Utils.findRequiredViewAsType(source, R.id.tv_read_repeat_count, "field 'tvReadRepeatCount'", TextView.class);
    target.tvCurrentFraction = Utils.findRequiredViewAsType(source, R.id.tv_current_fraction, "field 'tvCurrentFraction'", TextView.class);
    target.tvHighFraction = Utils.findRequiredViewAsType(source, R.id.tv_high_fraction, "field 'tvHighFraction'", TextView.class);
    target.tvStandard = Utils.findRequiredViewAsType(source, R.id.tv_standard, "field 'tvStandard'", TextView.class);
    target.tvFluent = Utils.findRequiredViewAsType(source, R.id.tv_fluent, "field 'tvFluent'", TextView.class);
    target.tvIntegrity = Utils.findRequiredViewAsType(source, R.id.tv_integrity, "field 'tvIntegrity'", TextView.class);
    target.tvAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_accuracy, "field 'tvAccuracy'", TextView.class);
    target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'ivGood'", ImageView.class);
    target.tvHasRead = Utils.findRequiredViewAsType(source, R.id.tv_hasRead, "field 'tvHasRead'", TextView.class);
    target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tvFirst'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed' and method 'onViewClicked'");
    target.tvSpeed = Utils.castView(view, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    viewTvSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five speed choices, tv_speed_80 to tv_speed_200, all share the forwarding listener;
    // which speed was picked is known only from the clicked view's id inside onViewClicked.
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
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);
    target.cpbLoading = Utils.findRequiredViewAsType(source, R.id.cpb_loading, "field 'cpbLoading'", CirclePgBar.class);
    target.llRecordTime = Utils.findRequiredViewAsType(source, R.id.llRecordTime, "field 'llRecordTime'", LinearLayout.class);
    // The back button is looked up only for its click, so the description names just the method
    // and nothing is assigned to the target.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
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
    ReadAllActivity target = this.target;
    // A second call lands here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the views while the activity
    // itself may live on.
    target.ivPlay = null;
    target.lavRecord = null;
    target.ivPlayRead = null;
    target.tvShareRead = null;
    target.viewSetting = null;
    target.flSpeedSetting = null;
    target.ivSpeedIcon = null;
    target.rlRoot = null;
    target.rlCtrl = null;
    target.rlContent = null;
    target.clSpeedSetting = null;
    target.tvStatus = null;
    target.ctvEnglishContent = null;
    target.tvPlayRead = null;
    target.tvReadRepeatCount = null;
    target.tvCurrentFraction = null;
    target.tvHighFraction = null;
    target.tvStandard = null;
    target.tvFluent = null;
    target.tvIntegrity = null;
    target.tvAccuracy = null;
    target.ivGood = null;
    target.tvHasRead = null;
    target.tvFirst = null;
    target.tvSpeed = null;
    target.tvSpeed80 = null;
    target.tvSpeed100 = null;
    target.tvSpeed125 = null;
    target.tvSpeed150 = null;
    target.tvSpeed200 = null;
    target.tvRecordTime = null;
    target.flLoading = null;
    target.cpbLoading = null;
    target.llRecordTime = null;

    // The anonymous listeners capture the target activity, so removing them drops the views'
    // references back to it. These fields are used without null checks, which relies on the
    // constructor having set each of them.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewLavRecord.setOnClickListener(null);
    viewLavRecord = null;
    viewTvSpeed.setOnClickListener(null);
    viewTvSpeed = null;
    viewTvShareRead.setOnClickListener(null);
    viewTvShareRead = null;
    viewTvPlayRead.setOnClickListener(null);
    viewTvPlayRead = null;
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
  }
}
