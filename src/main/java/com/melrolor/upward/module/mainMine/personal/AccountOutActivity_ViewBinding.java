/*
 * Binds AccountOutActivity's annotated view fields to the views in the inflated layout and clears
 * them again on unbind. The constructor looks up each id in source and fails if a view is missing
 * or has the wrong type; unbind nulls every field and drops the target, so a second unbind throws.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

public class AccountOutActivity_ViewBinding implements Unbinder {

    private AccountOutActivity target;

    @UiThread
    public AccountOutActivity_ViewBinding(AccountOutActivity target, View source) {
        this.target = target;

        // Each lookup passes a field description that is used in the error message when the id is
        // absent or the view's class does not match.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
        target.btnOut = Utils.findRequiredViewAsType(source, R.id.btn_out, "field 'btnOut'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.clAccountOut = Utils.findRequiredViewAsType(source, R.id.cl_account_out, "field 'clAccountOut'", ConstraintLayout.class);
        // This id comes from the androidx.appcompat R class rather than the app's own R.
        target.wrapContent = Utils.findRequiredViewAsType(source, androidx.appcompat.R.id.wrap_content, "field 'wrapContent'", ScrollView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // viewTop is declared as a plain View, so it is fetched without a type cast.
        target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountOutActivity target = this.target;
        // A null target means unbind has already run; the exception makes a double unbind fail
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released along with the layout while the activity
        // object lives on.
        target.tvTitle = null;
        target.tvAgree = null;
        target.btnOut = null;
        target.llContent = null;
        target.clAccountOut = null;
        target.wrapContent = null;
        target.ivBack = null;
        target.viewTop = null;
    }
}
