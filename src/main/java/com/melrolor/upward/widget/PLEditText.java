/*
 * Takes over only the context menu's paste. When the clipboard holds an item, its text without
 * spans replaces the selection and true is returned, so the default paste does not also run. Other
 * actions, and a missing or empty clipboard, go to AppCompatEditText.
 */
package com.melrolor.upward.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Post editor: pasted text arrives as plain text (no spans or styles from where it was copied),
 * so a post holds only the characters the user sees.
 */
public class PLEditText extends AppCompatEditText {

    public PLEditText(Context context) {
        super(context);
    }

    public PLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && getText() != null) {
                // coerceToText gives text for items that hold a URI or an intent instead of text.
                CharSequence pasted = clip.getItemAt(0).coerceToText(getContext());
                // min and max order a selection made backwards, and max(0) turns a missing
                // selection's -1 into 0.
                int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                getText().replace(start, end, pasted.toString());
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
