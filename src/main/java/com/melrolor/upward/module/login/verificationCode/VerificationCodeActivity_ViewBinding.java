/*
 * ButterKnife binding for VerificationCodeActivity. The constructor assigns five view fields and
 * routes clicks on tv_reacquire, btn_complete and iv_back to onViewClicked. It keeps those three
 * views so unbind can remove their listeners after nulling the fields. A second unbind throws
 * because target is cleared the first time.
 */
package com.melrolor.upward.module.login.verificationCode;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;
import com.melrolor.upward.widget.InputCodeView;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  private View reacquireView;

  private View completeView;

  private View backView;

  @UiThread
  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
    target.icvCode = Utils.findRequiredViewAsType(source, R.id.icv_code, "field 'icvCode'", InputCodeView.class);
    // The view is fetched uncast first because it serves both as the field value and as the click
    // source. The description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_reacquire, "field 'tvReacquire' and method 'onViewClicked'");
    target.tvReacquire = Utils.castView(view, R.id.tv_reacquire, "field 'tvReacquire'", TextView.class);
    reacquireView = view;
    // Clicks go through ButterKnife's debouncing listener before reaching onViewClicked, alongside
    // the activity's own ClickUtils check for resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_back has no field, only a click handler, so backView is the only reference kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    VerificationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.rlLoading = null;
    target.icvCode = null;
    target.tvReacquire = null;
    target.btnComplete = null;

    // Removing the listeners drops the anonymous listeners that still capture the activity through
    // target.
    reacquireView.setOnClickListener(null);
    reacquireView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
