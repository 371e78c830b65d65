/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.TXLivePlayConfig (no registry serves the SDK): the
 * live player's buffering settings, in seconds.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime = true;
    private float maxAutoAdjustCacheTime = 5;
    private float minAutoAdjustCacheTime = 1;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        this.autoAdjustCacheTime = autoAdjust;
    }

    public boolean isAutoAdjustCacheTime() {
        return autoAdjustCacheTime;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        this.maxAutoAdjustCacheTime = seconds;
    }

    public float getMaxAutoAdjustCacheTime() {
        return maxAutoAdjustCacheTime;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        this.minAutoAdjustCacheTime = seconds;
    }

    public float getMinAutoAdjustCacheTime() {
        return minAutoAdjustCacheTime;
    }
}
