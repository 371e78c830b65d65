package com.melrolor.upward.managers;

import com.melrolor.upward.beans.MediaConfigBean;

/**
 * Receives the player's config, play state and paragraph progress. NotificationPlayer registers
 * itself in its constructor.
 */
public interface MediaPlaybackCallback {
    /**
     * 设置当前播放的MediaConfig
     */
    void setMediaConfig(MediaConfigBean mediaConfig);

    /**
     * 更新通知栏播放状态
     *
     * @param isPlay true playing, false paused
     */
    void onPlayStatusChange(boolean isPlay);

    /**
     * 段落播放进度变化
     */
    void onPlayIndexChange(int playIndex, int parasgraphSize);
}
