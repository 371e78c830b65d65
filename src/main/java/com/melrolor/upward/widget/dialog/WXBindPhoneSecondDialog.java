package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;

/**
 * The phone number and the WeChat account belong to two different users, so they cannot be joined: the server's
 * message (or the WeChat name it is about), and one button that closes.
 */
public class WXBindPhoneSecondDialog extends CardDialog {

    public WXBindPhoneSecondDialog() {
    }

    public WXBindPhoneSecondDialog(String message) {
        super(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_notice;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText("账号冲突");
        String message = text();
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(message)
                ? "该手机号已绑定其他微信账号，无法再次绑定" : message);
        view.findViewById(R.id.tv_know).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
