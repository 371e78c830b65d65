package com.melrolor.upward.widget.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.DialogSetInfoBean;

/**
 * A question with two buttons, made from a DialogSetInfoBean as JSON: the title, the button texts and, when given,
 * their colours. Confirm runs the DialogClickListener, then closes; cancel only closes.
 */
public class ConfirmCancelDialog extends CardDialog {

    public ConfirmCancelDialog() {
    }

    public ConfirmCancelDialog(String infoJson) {
        super(infoJson);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_confirm;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        DialogSetInfoBean info = null;
        try {
            info = new Gson().fromJson(text(), DialogSetInfoBean.class);
        } catch (JsonSyntaxException ignored) {
            // not a DialogSetInfoBean: the text is the question itself
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        view.findViewById(R.id.tv_content).setVisibility(View.GONE);
        if (info == null) {
            tvTitle.setText(text());
        } else {
            tvTitle.setText(info.getTitle());
            if (!TextUtils.isEmpty(info.getConfirmText())) tvConfirm.setText(info.getConfirmText());
            if (!TextUtils.isEmpty(info.getCancelText())) tvCancel.setText(info.getCancelText());
            setColor(tvConfirm, info.getConfirmColor());
            setColor(tvCancel, info.getCancelColor());
        }
        tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        tvConfirm.setOnClickListener(v -> {
            if (dialogClickListener != null) dialogClickListener.onClick(v);
            if (isAdded()) dismissAllowingStateLoss();
        });
    }

    private static void setColor(TextView view, String color) {
        if (TextUtils.isEmpty(color)) return;
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
            // a colour the server spelled wrongly keeps the default
        }
    }
}
