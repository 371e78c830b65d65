package com.melrolor.upward.managers;

import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;

/**
 * 音频播放器的回调接口
 */
public interface PlayerListener {

    /**
     * 播放完成
     */
    void onComplete(int index);

    /**
     * 正在加载 or 播放中 转场间
     */
    void onLoading(boolean isLoading);

    /**
     * 播放进度回调
     */
    void onPlayProgress(int progress);

    /**
     * 缓冲数据的进度变化
     */
    void onBufferedProgress(int percent);

    /**
     * 总时长变化
     */
    void onDuration(int duration);

    /**
     * 启用 or 禁用上一个按钮
     */
    void setLastButtonEnable(boolean enable);

    /**
     * 启用 or 禁用下一个按钮
     */
    void setNextButtonEnable(boolean enable);

    /**
     * 播放或暂停
     */
    void onPlayStatusChange(boolean isPlay);

    /**
     * 当播放列表或课程变更时
     */
    void onCourseChange(LessonDetailBean bean);

    /**
     * 切换下一门课程
     */
    void onLoadingNewCourse(String albumId, CourseListBean.DataBean data);

    /**
     * 当前播放段落变化
     *
     * @param index 变化到第多少段
     * @param size  总共几段
     */
    void onParagraphChange(int index, int size);

    /**
     * 一次性播放结束时
     */
    void onParagraphEnd();

    /**
     * 学习状态变化
     */
    void onLearnStateChange(int oldState, int newState);
}
