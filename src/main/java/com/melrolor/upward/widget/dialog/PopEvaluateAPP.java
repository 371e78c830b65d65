/*
 * Popup offering to rate the app, send feedback or cancel. Rate and feedback both pass the clicked
 * view to the caller's listener, which must tell them apart by view id, and then dismiss; cancel
 * only dismisses. Each click is reported to the analytics SDK afterwards.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;

public class PopEvaluateAPP extends BasePopupWindow {
    /**
     * Must be non-null, because the rate and feedback handlers call it without a check.
     */
    private View.OnClickListener listener;

    public PopEvaluateAPP(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_evaluate);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        contentView.findViewById(R.id.rate)
                .setOnClickListener(v -> onRateClick(v));
        contentView.findViewById(R.id.feedback)
                .setOnClickListener(v -> onFeedbackClick(v));
        contentView.findViewById(R.id.tv_cancel)
                .setOnClickListener(v -> onCloseClick(v));
    }

    @SensorsDataInstrumented
    private void onRateClick(View view) {
        // The listener runs before dismiss, while the popup is still showing.
        listener.onClick(view);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFeedbackClick(View view) {
        listener.onClick(view);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
