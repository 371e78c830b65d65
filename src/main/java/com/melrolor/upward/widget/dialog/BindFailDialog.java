package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;

/**
 * The WeChat account chosen is already bound to another user: the reason as the title, what to do, and one button
 * that closes.
 */
public class BindFailDialog extends CardDialog {

    public BindFailDialog() {
    }

    public BindFailDialog(String title) {
        super(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_notice;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(text()) ? "绑定失败" : text());
        ((TextView) view.findViewById(R.id.tv_content)).setText("请更换其他微信号，或在原账号中解除绑定后再试");
        view.findViewById(R.id.tv_know).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
