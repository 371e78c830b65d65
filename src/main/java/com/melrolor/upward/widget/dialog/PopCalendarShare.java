/*
 * The constructor builds a full-screen, focusable popup from its own layout and starts an
 * asynchronous Glide load of the picture. The loaded bitmap is kept in a field that the share
 * button reads. show refuses to open in unusable states, and sharing goes through
 * MiniProgramManager to the friend scene.
 */
package com.melrolor.upward.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.WXShareBean;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * Shows the picture a web page made (the study calendar) over the screen, with a button that shares it to a WeChat
 * friend. The picture is the share bean's "absolute path": the page's picture URL (or a local file), loaded by Glide.
 */
public class PopCalendarShare extends PopupWindow {
    private final Activity activity;
    /**
     * The decoded picture; it is null until Glide delivers it and again after Glide clears the
     * load, and sharing is refused while it is null.
     */
    private Bitmap picture;

    @SuppressLint("InflateParams")
    public PopCalendarShare(Activity activity, String buttonText, WXShareBean shareBean) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_calendar_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        String path = shareBean == null ? null : shareBean.getAbsolutePath();
        // Transparent, so only the layout's own views are drawn over the screen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        ImageView image = view.findViewById(R.id.iv_image);
        // With no path nothing is loaded, picture stays null and the share button only shows the
        // failure toast.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(activity).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    picture = resource;
                    image.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide may reuse the bitmap after clearing, so the reference is dropped and
                    // the placeholder shown.
                    picture = null;
                    image.setImageDrawable(placeholder);
                }
            });
        }
        TextView share = view.findViewById(R.id.tv_share);
        share.setText(TextUtils.isEmpty(buttonText) ? "分享" : buttonText);
        share.setOnClickListener(v -> onShareClick());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void show(View parent) {
        // Does nothing if the popup is already showing, if the activity is finishing, or if there
        // is no parent view to anchor the window.
        if (isShowing() || activity.isFinishing() || parent == null) return;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void onShareClick() {
        // A tap before the load finishes, or after it failed, leaves the popup open so the user
        // can try again.
        if (picture == null) {
            ToastUtils2.show(activity, "图片生成失败，请重试");
            return;
        }
        MiniProgramManager.INSTANCE.shareImage(picture, PopShare.SCENE_FRIEND);
        dismiss();
    }
}
