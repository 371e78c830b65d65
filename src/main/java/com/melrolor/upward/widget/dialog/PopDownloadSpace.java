/*
 * One-button notice shown when free storage is too low for the chosen downloads. The shared
 * layout's cancel button and divider are hidden and the title is replaced with the warning. The
 * single 确定 button only closes the popup and reports the click to analytics.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

public class PopDownloadSpace extends BasePopupWindow {

    public PopDownloadSpace(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_download_space);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.title))
                .setText("手机存储空间不足，无法下载课\n程，建议立即清理数据");
        ((TextView) findViewById(R.id.tv_cancel)).setVisibility(View.GONE);
        // Confirm only dismisses; in PopDownloadSelect the tick has already been refused by the
        // time this shows.
        TextView confirm = findViewById(R.id.tv_sure);
        confirm.setText("确定");
        findViewById(R.id.line).setVisibility(View.GONE);
        confirm.setOnClickListener(v -> onConfirmClick(v));
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
