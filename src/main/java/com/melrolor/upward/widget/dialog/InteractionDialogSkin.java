package com.melrolor.upward.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.utils.ThemeUtils;

/**
 * Colours the two post composer dialogs (InteractionAutoSaveDialog, InteractionPushImgErrorDialog):
 * a dark one in the dark reading skin, the light layout colours otherwise. The panel is the
 * layout's ll_dialog, its texts tv_title and tv_message, its buttons the rest.
 */
final class InteractionDialogSkin {
    private InteractionDialogSkin() {
    }

    static void apply(View root, boolean dark) {
        if (!dark || PlayerState.lastIndex != 1) {
            return;
        }
        root.findViewById(R.id.ll_dialog).setBackgroundResource(R.drawable.bg_dialog_interaction_dark);
        int text = root.getResources().getColor(R.color.skin_text_dark);
        int secondary = root.getResources().getColor(R.color.skin_text_secondary_dark);
        int accent = root.getResources().getColor(ThemeUtils.getThemeColorRes());
        setColor(root, R.id.tv_title, text);
        setColor(root, R.id.tv_message, secondary);
        setColor(root, R.id.tv_cancel, secondary);
        setColor(root, R.id.tv_dont_remind, secondary);
        setColor(root, R.id.tv_confirm, accent);
    }

    private static void setColor(View root, int id, int color) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
