/*
 * Stand-in for the R class of Tencent's SuperPlayer demo module (served by no registry): its resources that the app
 * reads, which the app's own res holds under the same names.
 */
package com.tencent.liteav.demo.play;

public final class R {
    public static final class layout {
        public static final int superplayer_layout_new_vod_snap = com.melrolor.upward.R.layout.superplayer_layout_new_vod_snap;
    }

    public static final class id {
        public static final int superplayer_iv_snap = com.melrolor.upward.R.id.superplayer_iv_snap;
    }
}
