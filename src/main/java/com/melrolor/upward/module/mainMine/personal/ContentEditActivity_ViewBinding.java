/*
 * Binds ContentEditActivity's fields and sends clicks on the right title button and the back icon
 * to onViewClicked. unbind clears the fields and removes both listeners. The listeners are
 * DebouncingOnClickListener instances, which ignore further clicks until a re-enable posted to the
 * main thread runs. The clicked views are kept in fields so that unbind can reach them.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

/**
 * 内容编辑
 */
public class ContentEditActivity_ViewBinding implements Unbinder {
    private ContentEditActivity target;

    /**
     * Kept only so unbind can detach the listener. iv_back has no field in the activity, so
     * viewBack is its only reference here.
     */
    private View viewRightBtn;
    private View viewBack;

    @UiThread
    public ContentEditActivity_ViewBinding(final ContentEditActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // One lookup serves both the tvRightBtn field and its click listener, and the description
        // names both for the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'tvRightBtn' and method 'onViewClicked'");
        // castView checks the type of the view already found against TextView instead of looking
        // it up a second time.
        target.tvRightBtn = Utils.castView(view, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
        viewRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvContentCount = Utils.findRequiredViewAsType(source, R.id.tv_content_count, "field 'tvContentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ContentEditActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRightBtn = null;
        target.etContent = null;
        target.tvContentCount = null;

        // Removing the listeners stops the views from holding anonymous handlers that capture the
        // activity.
        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
