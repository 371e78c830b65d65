/*
 * Recolors the share sheet after PopShare has built and wired it, so only colors change and the
 * whole share flow stays the parent's.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;

/**
 * The share sheet of the lesson screens: PopShare drawn in the reading skin (PlayerState.lastIndex: 0 light,
 * 1 dark, 2 eye-care).
 */
public class PopShareSkin extends PopShare {

    public PopShareSkin(Activity activity, String shareJson, String title, String subtitle) {
        super(activity, shareJson, title, subtitle);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        int background;
        int text;
        // Any index other than 1 or 2 returns early, keeping the layout's own colors.
        switch (PlayerState.lastIndex) {
            case 1:
                background = R.color.dialog_skin_dark_bg;
                text = R.color.dialog_skin_dark_text;
                break;
            case 2:
                background = R.color.dialog_skin_eye_bg;
                text = R.color.dialog_skin_eye_text;
                break;
            default:
                return;
        }
        View root = findViewById(R.id.ll_share_root);
        // mutate() gives this view its own drawable state, so the tint does not carry over to
        // other views built from the same background resource.
        root.getBackground().mutate().setTint(ContextCompat.getColor(getContext(), background));
        int textColor = ContextCompat.getColor(getContext(), text);
        // The same text color goes to the title, the subtitle and the three button labels.
        for (int id : new int[]{R.id.tv_title, R.id.tv_subtitle, R.id.tv_wechat, R.id.tv_moments, R.id.tv_cancel}) {
            ((TextView) findViewById(id)).setTextColor(textColor);
        }
    }
}
