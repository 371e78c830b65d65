package com.melrolor.upward.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * Tells of a new app version over the whole screen: its name and notes, "update now" (the download link in the
 * browser, or the app's page in the store when there is none) and "later". A forced update has no "later" and
 * stays open, also after "update now", and outside taps do not close it.
 */
public class PopUpdate extends PopupWindow {
    private final Activity activity;
    private final VersionBean.DataBean.AndroidBean version;

    @SuppressLint("InflateParams")
    public PopUpdate(Activity activity, VersionBean.DataBean.AndroidBean version) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_update, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.version = version;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(!isForceUpdate());
        setFocusable(!isForceUpdate());
        View view = getContentView();
        TextView title = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(version.getVersionName())) title.setText("发现新版本 V" + version.getVersionName());
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(version.getContent())
                ? "新版本带来了更好的学习体验，快去更新吧" : version.getContent());
        View later = view.findViewById(R.id.tv_later);
        later.setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_update).setOnClickListener(v -> onUpdateClick());
    }

    public boolean isForceUpdate() {
        return version != null && version.isForceUpdate();
    }

    /** Shows over the screen that holds the view; nothing when that screen is closing. */
    public void show(View parent) {
        if (isShowing() || activity.isFinishing() || parent == null) return;
        if (parent.getWindowToken() == null) {
            parent.post(() -> show(parent));
            return;
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void onUpdateClick() {
        String url = version.getDownloadUrl();
        Uri uri = TextUtils.isEmpty(url) ? Uri.parse("market://details?id=" + activity.getPackageName()) : Uri.parse(url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show(activity, "未找到可以打开下载地址的应用");
            return;
        }
        if (!isForceUpdate()) dismiss();
    }
}
