/*
 * A bottom sheet with three buttons that slides in and out over 200 ms. Share and delete both go
 * through onAction, while cancel only closes. The listener is optional and set after construction;
 * without it, every button just closes the sheet.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionRecordBean;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * The actions on one recording, as a bottom sheet: share (ACTION_SHARE) or delete (ACTION_DELETE). The popup
 * closes first, then the listener hears the action; it has no record of its own, so it passes none.
 */
public class PopRecordItem extends BasePopupWindow {
    /**
     * These are the only two values sent to the listener, and callers switch on them.
     */
    public static final int ACTION_SHARE = 259;
    public static final int ACTION_DELETE = 260;

    public interface OnActionListener {
        void onAction(int action, InteractionRecordBean.DataBean.ListBean.RecordsBean bean, int position);
    }

    private OnActionListener actionListener;

    public PopRecordItem(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_record_item));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        findViewById(R.id.tv_share).setOnClickListener(v -> onAction(ACTION_SHARE));
        findViewById(R.id.tv_delete).setOnClickListener(v -> onAction(ACTION_DELETE));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The sheet is dismissed before the listener is notified, so it is already closing when the
     * listener runs.
     */
    private void onAction(int action) {
        dismiss();
        // The bean is null and the position is -1, so the listener must keep track of the record
        // it opened the sheet for.
        if (actionListener != null) actionListener.onAction(action, null, -1);
    }

    /**
     * The sheet slides in from the bottom over 200 ms, and the dismiss animation reverses it.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
