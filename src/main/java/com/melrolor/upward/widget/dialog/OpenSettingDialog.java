/*
 * Fills the shared confirm layout with a notification-permission prompt, using the text given to
 * the constructor as its title.
 */
package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;

/**
 * Notifications are off, so reminders cannot arrive: confirm runs the DialogClickListener (which opens the
 * system's notification settings), then closes; cancel only closes.
 */
public class OpenSettingDialog extends CardDialog {

    public OpenSettingDialog() {
    }

    public OpenSettingDialog(String title) {
        super(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_confirm;
    }

    @Override
    protected void setupDialog(String title) {
        // An empty text() falls back to the default title, so the no-argument constructor still
        // shows a complete prompt.
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(text()) ? "开启通知" : text());
        ((TextView) view.findViewById(R.id.tv_content)).setText("通知权限未开启，开启后才能按时收到学习提醒");
        ((TextView) view.findViewById(R.id.tv_confirm)).setText("去设置");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (dialogClickListener != null) dialogClickListener.onClick(v);
            // The listener runs first and may already have closed or detached the dialog, so it is
            // dismissed only while still added.
            if (isAdded()) dismissAllowingStateLoss();
        });
    }
}
