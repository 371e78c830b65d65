/*
 * Connects MineFragment to its layout. The constructor finds each view by id in the given root and
 * stores the typed ones in the fragment's fields. It also sets a debouncing click listener on the
 * clickable views, each forwarding the tapped view to the fragment's onViewClicked. References to
 * those clickable views are kept here so unbind can remove the listeners and null every field.
 * Binding must happen before the fragment reads any of these fields, and unbind can run only once,
 * because a second call throws.
 */
package com.melrolor.upward.module.mainMine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.widget.FloatWindow;
import com.youth.banner.Banner;
import com.melrolor.upward.R;

/**
 * Binds the Mine tab's views and routes the taps on its rows to onViewClicked. Written by hand in the form
 * ButterKnife's processor writes; every lookup is required, so fragment_mine must hold all these ids.
 */
public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private MineFragment target;

    /**
     * Views kept so unbind can detach their click listeners.
     */
    private View viewIvIcon;
    private View viewLlNotLogin;
    private View viewMTvCopyId;
    private View viewIvEdit;
    private View viewLlFollow;
    private View viewLlFans;
    private View viewTvCert;
    private View viewLlInteraction;
    private View viewLlFocus;
    private View viewLlMembershipRights;
    private View viewLlCoupon;
    private View viewTvPurchased;
    private View viewTvMyTeacher;
    private View viewLlFeedback;
    private View viewLlTest;
    private View viewTvDownload;
    private View viewMLlMineSetting;
    private View viewTvMessage;
    private View viewMLlMoneyPoints;
    private View viewMLlInvitedGift;
    private View viewTvInstallment;

    /**
     * Runs on the UI thread because it reads the view tree and sets listeners; source must be a
     * root that contains every id looked up below.
     */
    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // One local is reused for each clickable view: the view is found, optionally cast into a
        // fragment field, saved for unbind, and then given its listener.
        View view;
        // findRequiredView throws IllegalStateException with this description when the id is
        // missing, so a layout without iv_icon fails at bind time instead of leaving a null field
        // to crash later.
        view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
        // castView throws an IllegalStateException naming the field if the found view is not an
        // ImageView, rather than letting a raw ClassCastException through.
        target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        viewIvIcon = view;
        // DebouncingOnClickListener ignores further taps until the main thread runs its posted
        // re-enable, so a quick double tap on any of these views reaches onViewClicked once;
        // doClick is the hook it calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All these listeners share onViewClicked and pass only the tapped view, which is
                // therefore the only thing that tells the fragment which row was hit.
                target.onViewClicked(v);
            }
        });
        // ll_not_login is both a fragment field and a tap target, like iv_icon, mTv_copy_id and
        // iv_edit, so the fragment can reach it outside a click as well.
        view = Utils.findRequiredView(source, R.id.ll_not_login, "field 'llNotLogin' and method 'onViewClicked'");
        target.llNotLogin = Utils.castView(view, R.id.ll_not_login, "field 'llNotLogin'", LinearLayout.class);
        viewLlNotLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mTv_copy_id, "field 'mTvCopyId' and method 'onViewClicked'");
        target.mTvCopyId = Utils.castView(view, R.id.mTv_copy_id, "field 'mTvCopyId'", TextView.class);
        viewMTvCopyId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        viewIvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_follow is a tap target only: the fragment has no field for it, so viewLlFollow is its
        // one reference here, kept just for unbind.
        view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onViewClicked'");
        viewLlFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onViewClicked'");
        viewLlFans = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_cert, a tap target here, is a separate id from tv_certificate, which is bound further
        // down as a text field with no listener.
        view = Utils.findRequiredView(source, R.id.tv_cert, "method 'onViewClicked'");
        viewTvCert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_interaction, "method 'onViewClicked'");
        viewLlInteraction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_focus, "method 'onViewClicked'");
        viewLlFocus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_membership_rights, "method 'onViewClicked'");
        viewLlMembershipRights = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'onViewClicked'");
        viewLlCoupon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_purchased, "method 'onViewClicked'");
        viewTvPurchased = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_teacher, "method 'onViewClicked'");
        viewTvMyTeacher = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
        viewLlFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_test is bound to a field as well as given a listener, unlike the tap-only rows around
        // it.
        view = Utils.findRequiredView(source, R.id.ll_test, "field 'llTest' and method 'onViewClicked'");
        target.llTest = Utils.castView(view, R.id.ll_test, "field 'llTest'", LinearLayout.class);
        viewLlTest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download, "method 'onViewClicked'");
        viewTvDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The mLl_ rows that follow are bound to fields as well as given listeners.
        view = Utils.findRequiredView(source, R.id.mLl_mine_setting, "field 'mLlMineSetting' and method 'onViewClicked'");
        target.mLlMineSetting = Utils.castView(view, R.id.mLl_mine_setting, "field 'mLlMineSetting'", LinearLayout.class);
        viewMLlMineSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_message, "method 'onViewClicked'");
        viewTvMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLl_money_points, "field 'mLlMoneyPoints' and method 'onViewClicked'");
        target.mLlMoneyPoints = Utils.castView(view, R.id.mLl_money_points, "field 'mLlMoneyPoints'", LinearLayout.class);
        viewMLlMoneyPoints = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLl_invited_gift, "field 'mLlInvitedGift' and method 'onViewClicked'");
        target.mLlInvitedGift = Utils.castView(view, R.id.mLl_invited_gift, "field 'mLlInvitedGift'", LinearLayout.class);
        viewMLlInvitedGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_Installment keeps the capital letter of its resource id; it is tap-only, with no
        // fragment field.
        view = Utils.findRequiredView(source, R.id.tv_Installment, "method 'onViewClicked'");
        viewTvInstallment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on, views are bound to fields only and get no listener, so no reference is
        // saved for them and unbind simply nulls them.
        target.llUserData = Utils.findRequiredViewAsType(source, R.id.ll_user_data, "field 'llUserData'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvCertificate = Utils.findRequiredViewAsType(source, R.id.tv_certificate, "field 'tvCertificate'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        // banner, fwWindow and mVpVipKindList are checked against their widget classes, so if the
        // layout puts a different class under one of these ids, binding fails here in the cast.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.tvBaseUrl = Utils.findRequiredViewAsType(source, R.id.tv_base_url, "field 'tvBaseUrl'", TextView.class);
        target.nsvMain = Utils.findRequiredViewAsType(source, R.id.nsv_main, "field 'nsvMain'", NestedScrollView.class);
        target.fwWindow = Utils.findRequiredViewAsType(source, R.id.fw_window, "field 'fwWindow'", FloatWindow.class);
        // mAdviserNewMessage and viewNewMessage use findRequiredView with no type, so any View
        // class satisfies them and no cast check runs.
        target.mAdviserNewMessage = Utils.findRequiredView(source, R.id.mAdviser_new_message, "field 'mAdviserNewMessage'");
        target.mIvAlreadyDelay = Utils.findRequiredViewAsType(source, R.id.mIv_already_delay, "field 'mIvAlreadyDelay'", ImageView.class);
        target.viewNewMessage = Utils.findRequiredView(source, R.id.viewNewMessage, "field 'viewNewMessage'");
        target.mVpVipKindList = Utils.findRequiredViewAsType(source, R.id.mVp_vip_kind_list, "field 'mVpVipKindList'", ViewPager2.class);
    }

    /**
     * CallSuper: a subclass that overrides unbind must call this version, or the fields and
     * listeners stay set.
     */
    @CallSuper
    @Override
    public void unbind() {
        // The field is copied into a local first, then checked and cleared, so the rest of the
        // method can still reach the fragment after this.target is null.
        MineFragment target = this.target;
        // A second call finds target null and throws here; without this check it would reach the
        // nulled view references below and fail with a NullPointerException instead.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each of the twenty-three fragment fields the constructor set, so the fragment
        // keeps no reference to these views once unbound; the order does not matter, since each
        // one stands alone.
        target.llNotLogin = null;
        target.ivEdit = null;
        target.mTvCopyId = null;
        target.llUserData = null;
        target.tvName = null;
        target.tvId = null;
        target.ivIcon = null;
        target.tvFans = null;
        target.tvFollow = null;
        target.tvCertificate = null;
        target.tvLabel = null;
        target.banner = null;
        target.llTest = null;
        target.tvBaseUrl = null;
        target.nsvMain = null;
        target.fwWindow = null;
        target.mAdviserNewMessage = null;
        target.mIvAlreadyDelay = null;
        target.viewNewMessage = null;
        target.mVpVipKindList = null;
        target.mLlMoneyPoints = null;
        target.mLlInvitedGift = null;
        target.mLlMineSetting = null;

        // Each listener is an anonymous class that captures the fragment, so it is cleared before
        // its view reference is dropped; otherwise a view that outlives the binding would still
        // call into the fragment.
        viewIvIcon.setOnClickListener(null);
        viewIvIcon = null;
        viewLlNotLogin.setOnClickListener(null);
        viewLlNotLogin = null;
        viewMTvCopyId.setOnClickListener(null);
        viewMTvCopyId = null;
        viewIvEdit.setOnClickListener(null);
        viewIvEdit = null;
        viewLlFollow.setOnClickListener(null);
        viewLlFollow = null;
        viewLlFans.setOnClickListener(null);
        viewLlFans = null;
        viewTvCert.setOnClickListener(null);
        viewTvCert = null;
        viewLlInteraction.setOnClickListener(null);
        viewLlInteraction = null;
        viewLlFocus.setOnClickListener(null);
        viewLlFocus = null;
        viewLlMembershipRights.setOnClickListener(null);
        viewLlMembershipRights = null;
        viewLlCoupon.setOnClickListener(null);
        viewLlCoupon = null;
        viewTvPurchased.setOnClickListener(null);
        viewTvPurchased = null;
        viewTvMyTeacher.setOnClickListener(null);
        viewTvMyTeacher = null;
        viewLlFeedback.setOnClickListener(null);
        viewLlFeedback = null;
        viewLlTest.setOnClickListener(null);
        viewLlTest = null;
        viewTvDownload.setOnClickListener(null);
        viewTvDownload = null;
        viewMLlMineSetting.setOnClickListener(null);
        viewMLlMineSetting = null;
        viewTvMessage.setOnClickListener(null);
        viewTvMessage = null;
        viewMLlMoneyPoints.setOnClickListener(null);
        viewMLlMoneyPoints = null;
        viewMLlInvitedGift.setOnClickListener(null);
        viewMLlInvitedGift = null;
        // tv_Installment is the last of the twenty-one listener views, matching the twenty-one
        // listeners set in the constructor, so none is left attached.
        viewTvInstallment.setOnClickListener(null);
        viewTvInstallment = null;
    }
}
