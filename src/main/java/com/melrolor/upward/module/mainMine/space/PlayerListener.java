package com.melrolor.upward.module.mainMine.space;

import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;

/**
 * What a recording row hears from AudioPlayerManager2 while it plays (setPlayerListener): progress, the end and
 * play/pause changes. A class with empty methods for the whole player listener, so a row overrides only what it
 * shows.
 */
public class PlayerListener implements com.melrolor.upward.managers.PlayerListener {

    /** The play position, in milliseconds. */
    @Override
    public void onPlayProgress(int playTime) {
    }

    /** Playback reached the end. */
    @Override
    public void onComplete(int index) {
    }

    @Override
    public void onPlayStatusChange(boolean isPlaying) {
    }

    @Override
    public void onLoading(boolean isLoading) {
    }

    @Override
    public void onBufferedProgress(int percent) {
    }

    @Override
    public void onDuration(int duration) {
    }

    @Override
    public void setLastButtonEnable(boolean enable) {
    }

    @Override
    public void setNextButtonEnable(boolean enable) {
    }

    @Override
    public void onCourseChange(LessonDetailBean bean) {
    }

    @Override
    public void onLoadingNewCourse(String albumId, CourseListBean.DataBean data) {
    }

    @Override
    public void onParagraphChange(int index, int size) {
    }

    @Override
    public void onParagraphEnd() {
    }

    @Override
    public void onLearnStateChange(int oldState, int newState) {
    }
}
