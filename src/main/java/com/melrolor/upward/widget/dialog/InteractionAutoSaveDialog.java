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
 * Tells the user that the post draft was kept ("本次编辑已自动保存"). Two buttons, both of which
 * close the dialog after telling the DialogClickListener which was pressed: tv_confirm ("知道了")
 * and tv_dont_remind ("不再提醒"). dark draws it in the reading skin of the player screens.
 */
public class InteractionAutoSaveDialog extends BaseDialogFragment {
    private boolean dark;

    public InteractionAutoSaveDialog() {
    }

    public InteractionAutoSaveDialog(String title, boolean dark) {
        super(title);
        this.dark = dark;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_interaction_auto_save;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        InteractionDialogSkin.apply(view, dark);
        View.OnClickListener click = v -> {
            dismissAllowingStateLoss();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(v);
            }
        };
        view.findViewById(R.id.tv_confirm).setOnClickListener(click);
        view.findViewById(R.id.tv_dont_remind).setOnClickListener(click);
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
