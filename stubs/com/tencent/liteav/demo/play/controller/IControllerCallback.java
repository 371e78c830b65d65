/*
 * Stand-in for IControllerCallback of Tencent's SuperPlayer demo module (served by no registry): what a player
 * controller asks of its SuperPlayerView. Play modes: 1 window, 2 full screen, 3 floating window.
 */
package com.tencent.liteav.demo.play.controller;

import com.tencent.liteav.demo.play.bean.TCVideoQuality;

public interface IControllerCallback {
    void onBackPressed(int playMode);

    void onSubtitleModeChange();

    void onShare();

    void onPause();

    void onResume();

    void onResumeLive();

    void onSeekTo10(boolean isForward);

    /** Seconds. */
    void onSeekTo(int position);

    void onSpeedChange(float speedLevel);

    void onSnapshot();

    void onPlayNext();

    void onHWAccelerationToggle(boolean enabled);

    void onMirrorToggle(boolean enabled);

    void onQualityChange(TCVideoQuality quality);

    void onDanmuToggle(boolean enabled);

    void onFloatPositionChange(int x, int y);

    void onSwitchPlayMode(int playMode);
}
