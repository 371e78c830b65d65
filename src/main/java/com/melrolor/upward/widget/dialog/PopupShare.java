/*
 * A bottom sheet hosted by a Dialog. The caller chains setShareView and setCertData after
 * construction. Each button renders shareView into a bitmap at its current laid-out size, then
 * shares it through MiniProgramManager or saves it through ImageSaveUtils. All three actions and
 * cancel close the sheet, whether or not a picture could be made.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.CertList;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.utils.ImageSaveUtils;
import com.melrolor.upward.utils.ViewBitmapUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Shares a view of a dialog as a picture (the certificate): to a WeChat friend or the moments, or saved to the
 * album. The picture is drawn from the view when a button is tapped.
 */
public class PopupShare extends BasePopupWindow {
    private View shareView;

    public PopupShare(Dialog dialog) {
        super(dialog);
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_cert_share));
    }

    /**
     * Returns this so the setters can be chained.
     */
    public PopupShare setShareView(View view) {
        this.shareView = view;
        return this;
    }

    /** The certificate shown; its name becomes the sheet's title. */
    public PopupShare setCertData(CertList cert) {
        // The title changes only once the content view exists; a null cert or an empty name keeps
        // the layout's title.
        if (getContentView() != null && cert != null && !TextUtils.isEmpty(cert.getCertificateName())) {
            ((TextView) findViewById(R.id.tv_title)).setText("分享" + cert.getCertificateName());
        }
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // PopShare's scene values are reused so both sheets hand MiniProgramManager the same
        // numbers.
        findViewById(R.id.tv_wechat).setOnClickListener(v -> share(PopShare.SCENE_FRIEND));
        findViewById(R.id.tv_moments).setOnClickListener(v -> share(PopShare.SCENE_MOMENTS));
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            Bitmap bitmap = picture();
            // A null bitmap skips saving with no message, and the sheet closes either way.
            if (bitmap != null) ImageSaveUtils.saveImage(getContext(), bitmap);
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(int scene) {
        Bitmap bitmap = picture();
        if (bitmap != null) MiniProgramManager.INSTANCE.shareImage(bitmap, scene);
        dismiss();
    }

    private Bitmap picture() {
        // A view that is not yet laid out has zero width or height, so this returns null and
        // callers skip the share or save. Example: a 720x1280 view gives a 720x1280 picture.
        if (shareView == null || shareView.getWidth() == 0 || shareView.getHeight() == 0) return null;
        return ViewBitmapUtils.getBitmapFromView(shareView, shareView.getWidth(), shareView.getHeight());
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
