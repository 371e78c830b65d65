/*
 * Connects CustomVideoView's annotated fields to the views of its inflated layout and routes its
 * clicks. The constructor finds each view by id in the source, casts it to the field's type and
 * stores it on the target. Five of these views also get a debouncing click listener that calls
 * target.onViewClicked. Those five views are kept in fields so that unbind, after nulling every
 * bound field on the target, can remove their listeners.
 */
package com.melrolor.upward.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melrolor.upward.R;

public class CustomVideoView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is why a second unbind throws.
   */
  private CustomVideoView target;

  /**
   * The five View fields hold exactly the views that got click listeners, so unbind can detach
   * them.
   */
  private View ctvVideoView;

  private View ivVideoPlayView;

  private View ivChangeView;

  private View ivBigVideoPlayView;

  private View llButtonView;

  @UiThread
  public CustomVideoView_ViewBinding(final CustomVideoView target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks the id; the description text names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.ctv_video, "field 'ctvVideo' and method 'onViewClicked'");
    // castView checks that the found view has the type the field needs, here the custom texture
    // view.
    target.ctvVideo = Utils.castView(view, R.id.ctv_video, "field 'ctvVideo'", CustomTextureView.class);
    ctvVideoView = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops a click that comes right
    // after another, and then reach the one handler that switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in one step.
    target.llPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
    target.lavLoading = Utils.findRequiredViewAsType(source, R.id.lav_loading, "field 'lavLoading'", LottieAnimationView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.ivPlaySmall = Utils.findRequiredViewAsType(source, R.id.iv_play_small, "field 'ivPlaySmall'", ImageView.class);
    target.tvButton = Utils.findRequiredViewAsType(source, R.id.tv_button, "field 'tvButton'", TextView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rl_ctrl, "field 'rlCtrl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_play, "field 'ivVideoPlay' and method 'onViewClicked'");
    target.ivVideoPlay = Utils.castView(view, R.id.iv_video_play, "field 'ivVideoPlay'", ImageView.class);
    ivVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'tvCurrentPosition'", TextView.class);
    target.csbVideo = Utils.findRequiredViewAsType(source, R.id.csb_video, "field 'csbVideo'", CustomSeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onViewClicked'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", ImageView.class);
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCtrl = Utils.findRequiredViewAsType(source, R.id.ll_ctrl, "field 'llCtrl'", LinearLayout.class);
    target.cvVideo = Utils.findRequiredViewAsType(source, R.id.cv_video, "field 'cvVideo'", CardView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", CustomImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_big_video_play, "field 'ivBigVideoPlay' and method 'onViewClicked'");
    target.ivBigVideoPlay = Utils.castView(view, R.id.iv_big_video_play, "field 'ivBigVideoPlay'", ImageView.class);
    ivBigVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_button, "field 'llButton' and method 'onViewClicked'");
    target.llButton = Utils.castView(view, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    llButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Calling this a second time throws instead of clearing again.
   */
  @CallSuper
  @Override
  public void unbind() {
    CustomVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the target must not touch its views after unbind.
    target.ctvVideo = null;
    target.llPlay = null;
    target.lavLoading = null;
    target.tvMessage = null;
    target.ivPlaySmall = null;
    target.tvButton = null;
    target.rlMessage = null;
    target.rlCtrl = null;
    target.ivVideoPlay = null;
    target.tvCurrentPosition = null;
    target.csbVideo = null;
    target.tvDuration = null;
    target.ivChange = null;
    target.llCtrl = null;
    target.cvVideo = null;
    target.ivCover = null;
    target.ivBigVideoPlay = null;
    target.llButton = null;

    // Listeners are removed from the kept views so those views stop calling back into the target.
    ctvVideoView.setOnClickListener(null);
    ctvVideoView = null;
    ivVideoPlayView.setOnClickListener(null);
    ivVideoPlayView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
    ivBigVideoPlayView.setOnClickListener(null);
    ivBigVideoPlayView = null;
    llButtonView.setOnClickListener(null);
    llButtonView = null;
  }
}
