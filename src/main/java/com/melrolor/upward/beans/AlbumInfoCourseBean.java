/*
 * Holds one course entry of an album's course list, serializable together with its nested teacher
 * entries. Most statuses and flags, such as isLock, isTry, isVideo, courseStatus and studyStatus,
 * are strings compared by value, while courseMs, hasDownload and isSelected are primitives
 * defaulting to 0 and false. The bean carries both a single teacherName string and a mainTeacher
 * list, and nothing links the two. AlbumCourseListBean finds entries through getCourseGoodsId when
 * locating a selected course.
 */
package com.melrolor.upward.beans;

import java.io.Serializable;
import java.util.List;

//课程列表
public class AlbumInfoCourseBean implements Serializable{
    private String isLock;
    private String onSaleDate;
    private String canDownload;
    private String courseGoodsName;
    private String courseDifficulty;
    private String courseHeat;
    private String type;
    private String isTry;
    private String status;
    /**
     * The key that AlbumCourseListBean.setSelectCourseGoodsId matches on by calling equals on this
     * value, so it should be set for every entry placed in that list.
     */
    private String courseGoodsId;
    private String courseCoverUrl;
    private String isVideo;
    private String courseStatus;
    /**
     * A string, the same type as AlbumCourseListBean's albumGoodsId, so the two can be compared
     * directly with equals.
     */
    private String albumGoodsId;

    /**
     * Kept as text, so any size arithmetic or comparison needs parsing first.
     */
    private String totalFileSize;
    private String isLastStudy;
    /** "1" once the user has studied the course to the end. */
    private String studyStatus;

    public String getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(String studyStatus) {
        this.studyStatus = studyStatus;
    }
    /**
     * An int defaulting to 0, so an unset value and a real 0 read the same.
     */
    private int courseMs;
    private boolean hasDownload;//课程所属专辑是否已经下载过
    /**
     * Starts false; the isSelected()/setSelected pair exposes it as a bean property named
     * selected, not isSelected.
     */
    private boolean isSelected;
    /**
     * Stored and returned as the same list reference; null until set.
     */
    private List<MainTeacherBean> mainTeacher;

    public List<MainTeacherBean> getMainTeacher() {
        return mainTeacher;
    }

    public void setMainTeacher(List<MainTeacherBean> mainTeacher) {
        this.mainTeacher = mainTeacher;
    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(String totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getCanDownload() {
        return canDownload;
    }

    public int getCourseMs() {
        return courseMs;
    }

    public void setCourseMs(int courseMs) {
        this.courseMs = courseMs;
    }

    public String getOnSaleDate() {
        return onSaleDate;
    }

    public void setOnSaleDate(String onSaleDate) {
        this.onSaleDate = onSaleDate;
    }

    public String getCourseGoodsName() {
        return courseGoodsName;
    }

    public void setCourseGoodsName(String courseGoodsName) {
        this.courseGoodsName = courseGoodsName;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public void setCourseDifficulty(String courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    public String getCourseHeat() {
        return courseHeat;
    }

    public void setCourseHeat(String courseHeat) {
        this.courseHeat = courseHeat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsTry() {
        return isTry;
    }

    public void setIsTry(String isTry) {
        this.isTry = isTry;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public void setCourseGoodsId(String courseGoodsId) {
        this.courseGoodsId = courseGoodsId;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public void setAlbumGoodsId(String albumGoodsId) {
        this.albumGoodsId = albumGoodsId;
    }

    public String getIsLastStudy() {
        return isLastStudy;
    }

    public void setIsLastStudy(String isLastStudy) {
        this.isLastStudy = isLastStudy;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Declared after its accessors, which changes nothing; it starts null like the other strings.
     */
    private String teacherName;

    /**
     * teacherId is a primitive int defaulting to 0, so an entry without an id reads as 0.
     */
    public static class MainTeacherBean implements Serializable{
        private String teacherName;
        private  int teacherId;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }
    }
}
