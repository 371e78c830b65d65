/*
 * Puts the views of MySpaceRecordFragment's layout into its fields, and clears them again, using
 * ButterKnife's Unbinder contract. The constructor finds the list, the refresh layout and the
 * empty-state views by id under the given root. unbind() nulls those fields and may succeed only
 * once per binding.
 */
package com.melrolor.upward.module.mainMine.space;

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

public class MySpaceRecordFragment_ViewBinding implements Unbinder {
    private MySpaceRecordFragment target;

    @UiThread
    public MySpaceRecordFragment_ViewBinding(MySpaceRecordFragment target, View source) {
        // The fragment reference is kept only so that unbind() can later clear these same fields.
        this.target = target;

        // Each lookup is made under source, and the quoted field name labels the failure if the
        // view is missing or of another type.
        target.ivEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'ivEmptyIcon'", ImageView.class);
        target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'tvEmptyHint'", TextView.class);
        target.rlEmptyContent = Utils.findRequiredViewAsType(source, R.id.rl_empty_content, "field 'rlEmptyContent'", RelativeLayout.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MySpaceRecordFragment target = this.target;
        // A repeated unbind() fails here, because the first call already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so this binding no longer refers
        // to the fragment.
        this.target = null;

        target.ivEmptyIcon = null;
        target.tvEmptyHint = null;
        target.rlEmptyContent = null;
        target.recyclerview = null;
        target.refreshLayout = null;
    }
}
