/*
 * ButterKnife binding for TipsAdapter.BannerViewHolder. The constructor fills the holder's image,
 * title, detail and jump fields from the inflated item view. unbind nulls them and clears the
 * target, so each binding can be unbound only once.
 */
package com.melrolor.upward.module.login.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

public class TipsAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private TipsAdapter.BannerViewHolder target;

  @UiThread
  public TipsAdapter$BannerViewHolder_ViewBinding(TipsAdapter.BannerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent from the
    // item layout or the view has a different type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tvJump'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsAdapter.BannerViewHolder target = this.target;
    // A repeated unbind throws here rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.tvJump = null;
  }
}
