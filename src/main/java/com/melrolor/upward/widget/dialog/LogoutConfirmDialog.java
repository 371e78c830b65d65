/*
 * Shows the shared confirm layout as a logout prompt: the constructor inflates it, and
 * onViewCreated fills in the title, message and confirm label and wires both buttons.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Asks before logging out. Confirm closes the popup and runs the listener; cancel only closes.
 */
public class LogoutConfirmDialog extends BasePopupWindow {
    /**
     * The caller's logout action; it may be null, in which case confirm only closes the popup.
     */
    private final View.OnClickListener confirmListener;

    public LogoutConfirmDialog(Activity activity, View.OnClickListener confirmListener) {
        super(activity);
        this.confirmListener = confirmListener;
        setContentView(createPopupById(R.layout.pop_confirm));
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText("退出登录");
        ((TextView) findViewById(R.id.tv_content)).setText("确定要退出当前账号吗？");
        ((TextView) findViewById(R.id.tv_confirm)).setText("退出");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The popup is dismissed before the listener runs, and the listener receives the confirm
        // view as its argument.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onClick(v);
        });
    }
}
