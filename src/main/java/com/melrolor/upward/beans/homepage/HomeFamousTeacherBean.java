package com.melrolor.upward.beans.homepage;

import java.io.Serializable;

/**
 * A teacher shown on the home page and in an album's main teachers (AlbumCourseInfoBean.DataBean,
 * which is passed as Serializable). The code reads no field of it.
 */
public class HomeFamousTeacherBean implements Serializable {
}
