/*
 * Combines server fields that describe a course's explanation with fields the screen changes
 * locally. The server fields include the titles, difficulty, sale date, teacher, cover, paragraphs
 * and audio. The local fields are text size, download state, Chinese display and intro expansion.
 * Only the local fields have setters. The rest are read-only after parsing.
 */
package com.melrolor.upward.beans.Leson;

import java.util.List;

/**
 * The explanation (讲解) part of a course: title, difficulty, teacher, cover, introduction and the
 * paragraphs, plus the display state of its header (text size, translation, expanded intro).
 */
public class ExplainBean {

    /**
     * Null when the answer has no paragraphs; the getter gives no empty default.
     */
    private List<ExplainDetailBean> explainDetail;
    private String courseTitle;
    private String courseTitleTranslate;
    private String courseIntroduce;
    private String courseDifficulty;
    private String courseCoverImg;
    /**
     * Kept as text, so no date parsing happens in this bean.
     */
    private String onSaleDate;
    private String teacherId;
    private String teacherName;
    private String teacherImg;
    /**
     * An int that is 0 until setTextSize or the answer fills it, so a reader should not use it as
     * a size before it is set.
     */
    private int textSize;
    private boolean download;
    /**
     * showChinese and guideContentShow both start false until their setters change them.
     */
    private boolean showChinese;
    private boolean guideContentShow;
    /** The explanation audio (a URL, or a local file for a downloaded course) and its id. */
    private String audioUrl;
    private String audioId;

    public List<ExplainDetailBean> getExplainDetail() {
        return explainDetail;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseTitleTranslate() {
        return courseTitleTranslate;
    }

    public String getCourseIntroduce() {
        return courseIntroduce;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public String getCourseCoverImg() {
        return courseCoverImg;
    }

    public String getOnSaleDate() {
        return onSaleDate;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isShowChinese() {
        return showChinese;
    }

    public boolean isGuideContentShow() {
        return guideContentShow;
    }

    public void setShowChinese(boolean showChinese) {
        this.showChinese = showChinese;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setGuideContentShow(boolean guideContentShow) {
        this.guideContentShow = guideContentShow;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioId() {
        return audioId;
    }
}
