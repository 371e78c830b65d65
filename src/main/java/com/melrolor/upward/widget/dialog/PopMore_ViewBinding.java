package com.melrolor.upward.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

public class PopMore_ViewBinding implements Unbinder {
  private PopMore target;

  @UiThread
  public PopMore_ViewBinding(PopMore more, View source) {
    this.target = more;
    // findRequiredViewAsType throws if ll_root is absent or is not a LinearLayout. PopMore has no
    // field to keep it in.
    Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
