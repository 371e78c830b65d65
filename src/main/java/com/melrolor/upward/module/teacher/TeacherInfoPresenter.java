/*
 * Fetches one teacher's profile and album list for TeacherInfoActivity. getTeacherInfo posts the
 * id to TEACHER_INFO. onSuccess either hands the answer's data to the view or toasts the server's
 * message. A failed request shows the no-network dialog.
 */
package com.melrolor.upward.module.teacher;

import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import java.util.List;

/**
 * The teacher page's request: the teacher and the albums they teach.
 */
public class TeacherInfoPresenter extends BasePresenter<TeacherInfoActivity> {
    private static final String TAG_INFO = "getTeacherInfo";
    /**
     * Kept as the concrete activity type so that showTeacherInfo and the other view calls need no
     * cast.
     */
    private final TeacherInfoActivity view;

    /** Answer of TEACHER_INFO. */
    static class TeacherInfoBean {
        int code;
        String message;
        TeacherInfo data;
    }

    public static class TeacherInfo {
        String teacherId;
        String teacherName;
        String avatarUrl;
        String intro;
        List<TeacherAlbum> albums;
    }

    public static class TeacherAlbum {
        String albumGoodsId;
        String albumGoodsName;
        String albumCoverUrl;
        String courseNumChar;
    }

    public TeacherInfoPresenter(TeacherInfoActivity activity) {
        super(activity);
        this.view = activity;
    }

    public void getTeacherInfo(String teacherId) {
        request(ApiUrls.TEACHER_INFO, JsonUtils.create("teacherId", teacherId), TeacherInfoBean.class, TAG_INFO);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        // The cast ignores tag. It holds because getTeacherInfo, asking for TeacherInfoBean.class,
        // is the only request this presenter sends.
        TeacherInfoBean info = (TeacherInfoBean) bean;
        // Code 0 with no data is handled like any other code: the user sees message as a toast.
        if (info.code == 0 && info.data != null) view.showTeacherInfo(info.data);
        else view.showToast(info.message);
    }

    @Override
    protected void onError(String tag, String message) {
        view.showNoNetworkDialog(message);
    }
}
