/*
 * Looks up ten of the address editor's views in the given root and stores each in the activity's
 * field of the same name. Five of them (back, right button, address info, save, complete) also get
 * a listener that calls the activity's one onViewClicked handler. The constructor needs the
 * inflated layout. unbind can run once: it clears the ten fields, then removes the five listeners
 * it kept. Until then the listeners keep a reference to the activity.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.widget.ISwitch;
import com.melrolor.upward.R;

/**
 * Binds the address editor's views and routes its taps to onViewClicked. Written by hand in the form ButterKnife's
 * processor writes; every lookup is required, so activity_edit_address must hold all these ids.
 */
public class EditAddressActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null here is how a repeated unbind is
     * detected.
     */
    private EditAddressActivity target;

    /**
     * Views kept so unbind can detach their click listeners.
     */
    private View viewIvBack;
    private View viewTvRightBtn;
    private View viewTvAddressInfo;
    private View viewTvSave;
    private View viewTvComplete;

    /**
     * Each clickable view is looked up once, cast into the activity's field and given a listener
     * from that same reference. A missing id or a view of another type makes the lookup throw,
     * with the quoted description in the message.
     */
    @UiThread
    public EditAddressActivity_ViewBinding(final EditAddressActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // The listener captures the final target parameter, so it keeps the activity reachable
        // until unbind removes it. ButterKnife's debouncing base drops further taps on any
        // debounced view until the main thread has handled the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'tvRightBtn' and method 'onViewClicked'");
        target.tvRightBtn = Utils.castView(view, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
        viewTvRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_address_info, "field 'tvAddressInfo' and method 'onViewClicked'");
        target.tvAddressInfo = Utils.castView(view, R.id.tv_address_info, "field 'tvAddressInfo'", TextView.class);
        viewTvAddressInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        viewTvComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These five get fields but no listeners, so no view reference is kept for them.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etAddressName = Utils.findRequiredViewAsType(source, R.id.et_address_name, "field 'etAddressName'", EditText.class);
        target.etAddressPhone = Utils.findRequiredViewAsType(source, R.id.et_address_phone, "field 'etAddressPhone'", EditText.class);
        target.etAddressContent = Utils.findRequiredViewAsType(source, R.id.et_address_content, "field 'etAddressContent'", EditText.class);
        target.swAddress = Utils.findRequiredViewAsType(source, R.id.sw_address, "field 'swAddress'", ISwitch.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditAddressActivity target = this.target;
        // Reading the field into a local and nulling it before any other step makes a second
        // unbind throw instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All ten fields are cleared so the activity holds no views once unbound; any later read
        // of them in the activity sees null.
        target.tvTitle = null;
        target.tvRightBtn = null;
        target.ivBack = null;
        target.etAddressName = null;
        target.etAddressPhone = null;
        target.tvAddressInfo = null;
        target.etAddressContent = null;
        target.tvSave = null;
        target.swAddress = null;
        target.tvComplete = null;

        // Each kept view has its listener removed before the reference is dropped, which cuts the
        // path from the views back to the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvRightBtn.setOnClickListener(null);
        viewTvRightBtn = null;
        viewTvAddressInfo.setOnClickListener(null);
        viewTvAddressInfo = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
        viewTvComplete.setOnClickListener(null);
        viewTvComplete = null;
    }
}
