package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Tells why no more courses can be picked for download: type 1, at most 100 at once; type 2, picked and
 * downloaded together at most 100.
 */
public class PopDownloadCeiling extends BasePopupWindow {
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_TOTAL = 2;

    private final int type;

    public PopDownloadCeiling(Context context, int type) {
        super(context);
        this.type = type;
        setContentView(createPopupById(R.layout.pop_notice));
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText("无法继续选择");
        ((TextView) findViewById(R.id.tv_content)).setText(type == TYPE_TOTAL
                ? "已下载和已选择的课程合计不能超过100节，\n请先删除部分已下载课程"
                : "单次最多可选择100节课程");
        findViewById(R.id.tv_know).setOnClickListener(v -> dismiss());
    }
}
