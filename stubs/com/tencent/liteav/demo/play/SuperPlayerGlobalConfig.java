/*
 * Stand-in for SuperPlayerGlobalConfig of Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play, shipped
 * as source beside the LiteAV SDK, served by no registry): the player settings shared by every SuperPlayerView.
 */
package com.tencent.liteav.demo.play;

import com.tencent.rtmp.TXLiveConstants;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** Whether the player may leave the screen for a floating window. */
    public boolean enableFloatWindow = false;
    public boolean enableHWAcceleration = true;
    public int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    /** How many VOD files the player's cache keeps. */
    public int maxCacheItem = 5;
    /** The domain of the live time-shift service. */
    public String playShiftDomain = "";

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
