/*
 * Builds a delete prompt on the shared pop_confirm layout. The constructor stores the listener and
 * inflates the layout, then onViewCreated overwrites its title, body and confirm texts; the cancel
 * text stays as the layout has it.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Asks before deleting downloaded courses. Confirm runs the listener, which closes the popup when it is done;
 * cancel only closes.
 */
public class PopDeleteConfirm extends BasePopupWindow {
    private final View.OnClickListener confirmListener;

    public PopDeleteConfirm(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        setContentView(createPopupById(R.layout.pop_confirm));
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText("删除课程");
        ((TextView) findViewById(R.id.tv_content)).setText("删除后需要重新下载才能离线收听，确定删除吗？");
        ((TextView) findViewById(R.id.tv_confirm)).setText("删除");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The view passed on is the confirm button. With a null listener, confirm acts like cancel
        // and only closes.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }
}
