/*
 * ButterKnife binding for TipsActivity. The constructor looks up ban_tips and ll_point in source
 * and assigns them to the activity's fields; a missing view or a wrong type throws. unbind nulls
 * those fields and drops the target.
 */
package com.melrolor.upward.module.login.tips;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrolor.upward.R;
import com.youth.banner.Banner;

public class TipsActivity_ViewBinding implements Unbinder {
  private TipsActivity target;

  @UiThread
  public TipsActivity_ViewBinding(TipsActivity target, View source) {
    this.target = target;

    target.banTips = Utils.findRequiredViewAsType(source, R.id.ban_tips, "field 'banTips'", Banner.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsActivity target = this.target;
    // Because target is cleared on the first unbind, a second unbind throws instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banTips = null;
    target.llPoint = null;
  }
}
