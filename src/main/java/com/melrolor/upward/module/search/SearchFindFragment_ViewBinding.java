/*
 * Binds the views of `SearchFindFragment` in ButterKnife's style. It fills the five fields marked
 * `@BindView` there, looking each up by id in `source`. Each lookup throws when its view is
 * missing or of another class. `unbind` releases the fragment and nulls those fields. A second
 * `unbind` throws `IllegalStateException`, because `target` was already cleared.
 */
package com.melrolor.upward.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.R;

public class SearchFindFragment_ViewBinding implements Unbinder {
  private SearchFindFragment target;

  @UiThread
  public SearchFindFragment_ViewBinding(SearchFindFragment target, View source) {
    this.target = target;

    // The ids and classes here must match the `@BindView` declarations in `SearchFindFragment`, or
    // the lookups fail when the fragment's view is created.
    target.ivEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'ivEmptyIcon'", ImageView.class);
    target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'tvEmptyHint'", TextView.class);
    target.rlEmptyContent = Utils.findRequiredViewAsType(source, R.id.rl_emptyContent, "field 'rlEmptyContent'", RelativeLayout.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFindFragment target = this.target;
    // Clearing `target` before nulling the fields makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmptyIcon = null;
    target.tvEmptyHint = null;
    target.rlEmptyContent = null;
    target.rvSearch = null;
    target.refreshLayout = null;
  }
}
