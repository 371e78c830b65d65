/*
 * Looks up eleven of the profile screen's views in the given root and stores each in the
 * activity's field of the same name. The back button, the avatar and six text rows also get a
 * listener that calls the activity's single onViewClicked handler. Because one handler serves all
 * eight, it receives the tapped view and can tell the rows apart only through it. The binding
 * lasts from construction, after the layout is inflated, until one call to unbind, which clears
 * the fields and detaches every listener it kept.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

/**
 * Binds the profile screen's views and routes the taps on its rows to onViewClicked. Written by hand in the form
 * ButterKnife's processor writes; every lookup is required, so activity_personal_center must hold all these ids.
 */
public class PersonalCenterActivity_ViewBinding implements Unbinder {
    /**
     * Nulled at the start of unbind; that null is what makes a second unbind throw.
     */
    private PersonalCenterActivity target;

    /**
     * Views kept so unbind can detach their click listeners.
     */
    private View viewIvBack;
    private View viewIvUserImg;
    private View viewTvUserName;
    private View viewTvSex;
    private View viewTvBirthday;
    private View viewTvIntroduction;
    private View viewTvPhone;
    private View viewTvWechat;

    /**
     * Each of the eight clickable views is looked up once, cast into the activity's field and
     * given a listener. The text passed with each lookup names the field and the handler, and it
     * appears in the exception thrown when the id is missing or the view is of another type.
     */
    @UiThread
    public PersonalCenterActivity_ViewBinding(final PersonalCenterActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // The anonymous listener holds the final target, so each registered listener keeps the
        // activity reachable until unbind removes it. The debouncing base lets the first of
        // several rapid taps through and drops the rest until the main thread has handled it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The avatar is bound like the text rows: its tap goes to the same handler.
        view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'ivUserImg' and method 'onViewClicked'");
        target.ivUserImg = Utils.castView(view, R.id.iv_user_img, "field 'ivUserImg'", ImageView.class);
        viewIvUserImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'onViewClicked'");
        target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        viewTvUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onViewClicked'");
        target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
        viewTvSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
        target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        viewTvBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onViewClicked'");
        target.tvIntroduction = Utils.castView(view, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
        viewTvIntroduction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
        target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        viewTvPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wechat, "field 'tvWechat' and method 'onViewClicked'");
        target.tvWechat = Utils.castView(view, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
        viewTvWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title, the user id and the avatar audit label take no taps, so they are only found
        // and cast, with no view kept for unbind.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.tvImgAudit = Utils.findRequiredViewAsType(source, R.id.tv_img_audit, "field 'tvImgAudit'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PersonalCenterActivity target = this.target;
        // Throws on a repeated unbind rather than touching the views a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All eleven fields are cleared, in any order, so the activity keeps no views once
        // unbound.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvUserName = null;
        target.tvUserId = null;
        target.tvSex = null;
        target.tvBirthday = null;
        target.tvIntroduction = null;
        target.tvPhone = null;
        target.tvWechat = null;
        target.ivUserImg = null;
        target.tvImgAudit = null;

        // Listeners are removed before the references go, so the views no longer reach the
        // activity through them.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvUserImg.setOnClickListener(null);
        viewIvUserImg = null;
        viewTvUserName.setOnClickListener(null);
        viewTvUserName = null;
        viewTvSex.setOnClickListener(null);
        viewTvSex = null;
        viewTvBirthday.setOnClickListener(null);
        viewTvBirthday = null;
        viewTvIntroduction.setOnClickListener(null);
        viewTvIntroduction = null;
        viewTvPhone.setOnClickListener(null);
        viewTvPhone = null;
        viewTvWechat.setOnClickListener(null);
        viewTvWechat = null;
    }
}
