package com.melrolor.upward.widget.txPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrolor.upward.R;

/**
 * SuperPlayerView's controller in window mode: the shared bars, plus 全屏, which asks the player for full screen.
 */
public class TCControllerWindow extends TCControllerBase {

    public TCControllerWindow(Context context) {
        this(context, null);
    }

    public TCControllerWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tvFullScreen = findViewById(R.id.superplayer_tv_fullscreen);
        tvFullScreen.setOnClickListener(v -> {
            if (callback != null) callback.onSwitchPlayMode(2);
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.superplayer_controller_window;
    }

    @Override
    protected int playMode() {
        return 1;
    }
}
