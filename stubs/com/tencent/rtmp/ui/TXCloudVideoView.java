/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.ui.TXCloudVideoView (no registry serves the SDK):
 * the surface a player renders into. The SDK's renderer is native and bound to the device, so here it is a black
 * frame that a player attaches to (setPlayerView) and detaches from (removeVideoView).
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private Object player;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Called by a player's setPlayerView: the player now draws here. */
    public void attachPlayer(Object player) {
        this.player = player;
    }

    public Object getAttachedPlayer() {
        return player;
    }

    /** Detaches the player and drops what was drawn. */
    public void removeVideoView() {
        player = null;
        removeAllViews();
        invalidate();
    }

    /** The frame as shown now (the player's snapshot). */
    public Bitmap capture() {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        if (getWidth() > 0 && getHeight() > 0) draw(canvas);
        return bitmap;
    }
}
