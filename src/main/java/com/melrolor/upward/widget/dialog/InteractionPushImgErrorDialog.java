package com.melrolor.upward.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseDialogFragment;

/**
 * Asked before posting when some images failed to upload: tv_confirm posts without them (the
 * DialogClickListener does the posting), tv_cancel goes back to the composer. Either closes the
 * dialog. dark draws it in the reading skin of the player screens.
 */
public class InteractionPushImgErrorDialog extends BaseDialogFragment {
    private boolean dark;

    public InteractionPushImgErrorDialog() {
    }

    public InteractionPushImgErrorDialog(String title, boolean dark) {
        super(title);
        this.dark = dark;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_interaction_push_img_error;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        InteractionDialogSkin.apply(view, dark);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(v);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    protected void setupDialog(String title) {
        super.setupDialog(title);
        View root = getView();
        if (root != null && title != null) {
            ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        }
    }
}
