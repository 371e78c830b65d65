/*
 * Popup asking whether to download over mobile data. tv_cancel saves USE_WIFI_DOWNLOAD as true and
 * closes without telling the listener. The iv_hint box toggles its selected state and icon, then
 * passes itself to the listener. tv_confirm passes its view to the listener and closes. The
 * listener tells the box and confirm apart by view id, as PopDownloadSelect does.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.widget.DrawableTextView;

import razerdp.basepopup.BasePopupWindow;

public class PopNetworkConfirm extends BasePopupWindow {
    private View.OnClickListener listener;

    public PopNetworkConfirm(Context context, @NonNull View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_network_confirm);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_cancel))
                .setOnClickListener(v -> onWifiOnlyClick(v));
        DrawableTextView ivHint = findViewById(R.id.iv_hint);
        ivHint.setOnClickListener(v -> onCheckboxToggle(ivHint, v));
        ((TextView) findViewById(R.id.tv_confirm))
                .setOnClickListener(v -> onConfirmClick(v));
    }

    @SensorsDataInstrumented
    private void onWifiOnlyClick(View view) {
        SpUtils.put("USE_WIFI_DOWNLOAD", true);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCheckboxToggle(DrawableTextView ivHint,View view) {
        // The state is flipped before the callback because the listener reads the box's isSelected
        // to learn the new choice.
        ivHint.setSelected(!ivHint.isSelected());
        if (ivHint.isSelected()) {
            ivHint.setImageResource(R.mipmap.ic_song_select);
        } else {
            ivHint.setImageResource(R.mipmap.ic_select);
        }
        if (listener != null) {
            listener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onClick(view);
            // Closes only when a listener exists; with none, the popup stays open.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
