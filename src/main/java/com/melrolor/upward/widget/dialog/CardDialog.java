package com.melrolor.upward.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.melrolor.upward.contract.BaseDialogFragment;

/**
 * The frame of the dialogs drawn as a card in the middle of the screen: no window background or title (the
 * layout draws its own card), the layout's own size. The text a dialog is made with is kept in its arguments, so
 * a re-created dialog shows it again.
 */
abstract class CardDialog extends BaseDialogFragment {
    static final String ARG_TEXT = "text";

    CardDialog() {
    }

    CardDialog(String text) {
        super(text);
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        setArguments(args);
    }

    /** The text the dialog was made with ("" when none). */
    String text() {
        String text = getArguments() == null ? null : getArguments().getString(ARG_TEXT);
        return text == null ? "" : text;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
