package com.melrolor.upward.module.download.downloadPlay;

import com.google.gson.Gson;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayPresenter;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.UserUtils;

import java.util.List;

/**
 * The download player's presenter: the lesson comes from the device (the encrypted JSON kept with the download), not
 * from the server, and is handed to the screen as the player's presenter hands a server answer; collect, the word
 * card and the word book go to the server as the player's do. A download whose rights lapsed ("1" in lock) is shown
 * locked.
 */
public class DownloadAudioPlayPresenter extends AudioPlayPresenter {
    private final DownloadAudioPlayActivity view;

    public DownloadAudioPlayPresenter(DownloadAudioPlayActivity activity) {
        super(activity);
        this.view = activity;
    }

    /** An answer known on the device, handled as the server's answer under the same tag ("getCourseDetail"). */
    public void postResult(String tag, Object bean) {
        onSuccess(tag, bean);
    }

    /** The user's downloaded course of the album, read from the device. */
    public void loadCourse(String courseGoodsId, String albumGoodsId) {
        DaoSession session = UpWardApplication.getInstance().getDaoSession();
        LessonDetailBean detail = null;
        if (session != null && courseGoodsId != null) {
            List<DownloadCourseBean> found = session.getDownloadCourseBeanDao().queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                    .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseGoodsId))
                    .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                    .list();
            if (!found.isEmpty()) {
                DownloadCourseBean course = found.get(0);
                try {
                    detail = new Gson().fromJson(CryptoUtils.decrypt(course.getJson()), LessonDetailBean.class);
                } catch (RuntimeException unreadable) {
                    detail = null;
                }
                if (detail != null && detail.getData() != null) {
                    if ("1".equals(course.getLock())) {
                        detail.getData().setCanListen("0");
                    } else {
                        detail.getData().setCanListen("1");
                        detail.getData().setCanRead("1");
                    }
                }
            }
        }
        if (detail == null || detail.getData() == null) {
            view.showToast("未找到已下载的课程");
            view.showLoadFailed();
            return;
        }
        postResult("getCourseDetail", detail);
    }
}
