/*
 * Shows the shared pop_notice layout as a popup telling the user where collected courses can be
 * found. The title and text are set in code, and the single button closes it.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Shown once after the first course a user collects: where collected courses are found.
 */
public class CollectSuccessDialog extends BasePopupWindow {

    public CollectSuccessDialog(Activity activity) {
        super(activity);
        setContentView(createPopupById(R.layout.pop_notice));
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText("收藏成功");
        ((TextView) findViewById(R.id.tv_content)).setText("收藏的课程可以在“书桌”中找到");
        // The button only dismisses; nothing is stored and no listener is called.
        findViewById(R.id.tv_know).setOnClickListener(v -> dismiss());
    }
}
