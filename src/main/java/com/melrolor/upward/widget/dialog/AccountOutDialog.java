/*
 * Fills the shared pop_confirm card for deleting the account: text() becomes the title, or a fixed
 * question when it is empty, then the warning, the confirm label and both buttons are set.
 * setupDialog runs with the view already created, so requireView() returns the card.
 */
package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;

/**
 * The last question before the account is deleted. Confirm runs the DialogClickListener (which sends the
 * request), then closes; cancel only closes.
 */
public class AccountOutDialog extends CardDialog {

    /**
     * Used when the system re-creates the fragment; the title then comes back from the arguments
     * CardDialog stored.
     */
    public AccountOutDialog() {
    }

    public AccountOutDialog(String title) {
        super(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_confirm;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(text()) ? "确定注销账号？" : text());
        ((TextView) view.findViewById(R.id.tv_content)).setText("注销后，账号中的学习记录、已购课程等数据将被清除且无法恢复");
        ((TextView) view.findViewById(R.id.tv_confirm)).setText("确定注销");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (dialogClickListener != null) dialogClickListener.onClick(v);
            // The listener may already have removed the dialog, so it is dismissed only while
            // still attached.
            if (isAdded()) dismissAllowingStateLoss();
        });
    }
}
