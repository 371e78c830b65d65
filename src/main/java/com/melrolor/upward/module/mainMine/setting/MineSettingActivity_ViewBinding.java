/*
 * Hooks nine views of the settings screen to the activity's single onClick handler and fills five
 * activity fields. mLlDeleteAccount is the only view that is in both groups. Most clickable rows
 * get no field, so the activity can reach them only through the view passed to onClick. The four
 * views bound only as fields take no taps here. Every lookup is required, so a missing id throws
 * when the binding is built. unbind can run once and undoes both halves.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

/**
 * Binds the settings screen's views and routes the taps on its rows to onClick. Written by hand in the form
 * ButterKnife's processor writes.
 */
public class MineSettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind reads that null and throws.
     */
    private MineSettingActivity target;

    /**
     * Views kept so unbind can detach their click listeners.
     */
    private View viewBackView;
    private View viewTvPersonalData;
    private View viewTvReceivingAddress;
    private View viewLlLearningSetting;
    private View viewLlNotificationSetting;
    /**
     * Holds the ll_clean_cache view, kept under this name only so unbind can detach its listener.
     */
    private View view2131362603;
    private View viewTvAboutUs;
    private View viewMLlDeleteAccount;
    /**
     * Holds the tv_logout view, kept for the same reason.
     */
    private View view2131361951;

    @UiThread
    public MineSettingActivity_ViewBinding(final MineSettingActivity target, View source) {
        this.target = target;

        View view;
        // Rows wired only for taps are found without a cast, since the listener needs only a View.
        view = Utils.findRequiredView(source, R.id.backView, "method 'onClick'");
        viewBackView = view;
        // Each listener captures the final target and forwards the tapped view. The debouncing
        // base drops taps that arrive before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPersonalData, "method 'onClick'");
        viewTvPersonalData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReceivingAddress, "method 'onClick'");
        viewTvReceivingAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llLearningSetting, "method 'onClick'");
        viewLlLearningSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llNotificationSetting, "method 'onClick'");
        viewLlNotificationSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_clean_cache, "method 'onClick'");
        view2131362603 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAboutUs, "method 'onClick'");
        viewTvAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The only lookup here that is both cast into a field and given a listener, so it is the
        // only clickable view whose activity field unbind also clears.
        view = Utils.findRequiredView(source, R.id.mLlDeleteAccount, "field 'mLlDeleteAccount' and method 'onClick'");
        target.mLlDeleteAccount = Utils.castView(view, R.id.mLlDeleteAccount, "field 'mLlDeleteAccount'", LinearLayout.class);
        viewMLlDeleteAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        view2131361951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Fields only: these views get no listener and no kept reference. viewAboutUs stays an
        // untyped View because it is never cast.
        target.tvCleanCache = Utils.findRequiredViewAsType(source, R.id.tvCleanCache, "field 'tvCleanCache'", TextView.class);
        target.llLogout = Utils.findRequiredViewAsType(source, R.id.llLogout, "field 'llLogout'", LinearLayout.class);
        target.mTvAlarmTimer = Utils.findRequiredViewAsType(source, R.id.mTvAlarmTimer, "field 'mTvAlarmTimer'", TextView.class);
        target.viewAboutUs = Utils.findRequiredView(source, R.id.viewAboutUs, "field 'viewAboutUs'");
    }

    @CallSuper
    @Override
    public void unbind() {
        MineSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the five fields the constructor set are cleared; the click-only rows never had
        // fields on the activity.
        target.tvCleanCache = null;
        target.llLogout = null;
        target.mTvAlarmTimer = null;
        target.viewAboutUs = null;
        target.mLlDeleteAccount = null;

        // Removing each listener before dropping the view stops the views from reaching the
        // activity after unbinding.
        viewBackView.setOnClickListener(null);
        viewBackView = null;
        viewTvPersonalData.setOnClickListener(null);
        viewTvPersonalData = null;
        viewTvReceivingAddress.setOnClickListener(null);
        viewTvReceivingAddress = null;
        viewLlLearningSetting.setOnClickListener(null);
        viewLlLearningSetting = null;
        viewLlNotificationSetting.setOnClickListener(null);
        viewLlNotificationSetting = null;
        view2131362603.setOnClickListener(null);
        view2131362603 = null;
        viewTvAboutUs.setOnClickListener(null);
        viewTvAboutUs = null;
        viewMLlDeleteAccount.setOnClickListener(null);
        viewMLlDeleteAccount = null;
        view2131361951.setOnClickListener(null);
        view2131361951 = null;
    }
}
