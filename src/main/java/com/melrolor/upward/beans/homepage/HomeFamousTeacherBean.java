package com.melrolor.upward.beans.homepage;

import java.io.Serializable;

/**
 * A teacher shown on the home page and in an album's main teachers (AlbumCourseInfoBean.DataBean,
 * which is passed as Serializable).
 */
public class HomeFamousTeacherBean implements Serializable {
    private String teacherId;
    private String teacherName;
    private String avatarUrl;
    private String intro;

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIntro() {
        return intro;
    }
}
