/*
 * Reads the overdue data from the dialog's JSON text and shows its message and button label,
 * falling back to built-in texts for whatever is missing.
 */
package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CheckOverdueBean;
import com.melrolor.upward.module.webView.WebViewActivity;

/**
 * The course's access has run out (a CheckOverdueBean.DataBean as JSON): the server's text, and its button, which
 * opens the server's page (to renew) and closes.
 */
public class OverdueDialog extends CardDialog {

    public OverdueDialog() {
    }

    public OverdueDialog(String overdueJson) {
        super(overdueJson);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_overdue;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        // Stays null when the JSON is malformed or parses to nothing; all three fields below then
        // take their defaults.
        CheckOverdueBean.DataBean data = null;
        try {
            data = new Gson().fromJson(text(), CheckOverdueBean.DataBean.class);
        } catch (JsonSyntaxException ignored) {
            // shown with the default texts
        }
        String info = data == null ? null : data.getPopInfo();
        String button = data == null ? null : data.getPopBtn();
        // Each field defaults on its own, so a reply that carries only popUrl still gets the
        // default message and button label.
        final String url = data == null ? null : data.getPopUrl();
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(info) ? "你的课程学习权益已到期" : info);
        TextView tvButton = view.findViewById(R.id.tv_button);
        tvButton.setText(TextUtils.isEmpty(button) ? "我知道了" : button);
        tvButton.setOnClickListener(v -> {
            // Without a URL the button just closes, which matches the default acknowledgement
            // label.
            if (!TextUtils.isEmpty(url)) WebViewActivity.open(requireContext(), url);
            dismissAllowingStateLoss();
        });
        // The close icon only dismisses; it does not open the page.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
