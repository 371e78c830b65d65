package com.melrolor.upward.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.WXShareBean;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * Shows the picture a web page made (the study calendar) over the screen, with a button that shares it to a WeChat
 * friend. The picture is the share bean's local file.
 */
public class PopCalendarShare extends PopupWindow {
    private final Activity activity;
    private final Bitmap picture;

    @SuppressLint("InflateParams")
    public PopCalendarShare(Activity activity, String buttonText, WXShareBean shareBean) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_calendar_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        String path = shareBean == null ? null : shareBean.getAbsolutePath();
        this.picture = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        ImageView image = view.findViewById(R.id.iv_image);
        if (picture != null) image.setImageBitmap(picture);
        TextView share = view.findViewById(R.id.tv_share);
        share.setText(TextUtils.isEmpty(buttonText) ? "分享" : buttonText);
        share.setOnClickListener(v -> onShareClick());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void show(View parent) {
        if (isShowing() || activity.isFinishing() || parent == null) return;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void onShareClick() {
        if (picture == null) {
            ToastUtils2.show(activity, "图片生成失败，请重试");
            return;
        }
        MiniProgramManager.INSTANCE.shareImage(picture, PopShare.SCENE_FRIEND);
        dismiss();
    }
}
