/*
 * Sends listening records, play marks, collect toggles, next-course requests and download
 * permission checks through the inherited request method, then routes each reply by its request
 * code in onSuccess or onError. Listening records go in batches of at most 50: the current record
 * first, then unsent rows of the logged-in user from the local table. Rows whose uuids the server
 * confirms are deleted, and a current record the server did not confirm is written to the table
 * for a later batch. The static uploading flag lets one upload run at a time, courseDetailLoading
 * allows one next-course request at a time, and checkDownloadValidity keeps the rows it queried so
 * the reply can update their lock state.
 */
package com.melrolor.upward.managers;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.DownloadValidRequestBean;
import com.melrolor.upward.beans.DownloadValidResponseBean;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.UploadLearnRecordBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.beans.response.UploadLearnRecordResponse;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.gen.LessonRecordBeanDao;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 上传播放记录等用户行为, 获取下一节课
 */
class LessonRecordManager extends BasePresenter {

    /**
     * Shared by all instances, so only one record upload runs at a time. Every exit of an upload
     * must reset it: the missing-table, empty or logged-out return, success and error. Otherwise
     * compareAndSet keeps failing and no later upload is sent.
     */
    private static final AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Null when the application had no DaoSession at construction; uploadRecords then releases the
     * flag and returns without sending anything.
     */
    private LessonRecordBeanDao lessonRecordDao; //播放记录表
    /**
     * Rows read from the table for the batch in flight; onSuccess matches the returned uuids only
     * against this list when deleting, so it must not change until the reply arrives.
     */
    private List<LessonRecordBean> unsyncedRecords; //上传中的记录
    /**
     * Set only when the new record joins a batch; cleared when a returned uuid matches it,
     * otherwise written to the table on error or after the success reply so a later batch can send
     * it again.
     */
    private LessonRecordBean pendingRecord; //当前正在上传的播放记录, 上传失败时再保存到数据库
    /**
     * Set by requestNextCourse and cleared by both the success and the error branch of
     * "getNextCourseDetail".
     */
    private boolean courseDetailLoading;

    /**
     * Together with courseIdCache, lets reportPlayMark skip a repeated report for the same course.
     */
    private String albumIdCache;//上次上报收听记录的专辑id
    private String courseIdCache;//上次上报收听记录的课程id

    /**
     * Created on the first checkDownloadValidity call and reused by updateDownloadLocks to write
     * the matched rows.
     */
    private DownloadCourseBeanDao downloadCourseDao; //下载课程表
    /**
     * Result of the last checkDownloadValidity query; the reply is matched against these rows by
     * album and course goods ids.
     */
    private List<DownloadCourseBean> downloadCourses; //校验时的队列
    /**
     * Set at the start of every checkDownloadValidity call, before any branch, so both the offline
     * onError path and the later reply read the caller's choice.
     */
    private boolean showFeedback; //是否提示校验的结果

    /**
     * Only the record dao is taken here; the download dao waits until the first validity check.
     */
    LessonRecordManager(BaseActivity activity) {
        super(activity);
        DaoSession daoSession = UpWardApplication.getInstance().getDaoSession();
        if (daoSession != null) {
            lessonRecordDao = daoSession.getLessonRecordBeanDao();
        }
    }

    /**
     * 同步方式保存播放记录
     */
    private void saveRecord(LessonRecordBean record) {
        // A null record has nothing to store; this happens when uploadRecords runs with no current
        // record while another upload holds the flag.
        if (record == null) {
            return;
        }
        try {
            // insertOrReplace overwrites a row with the same key instead of adding a second copy,
            // so storing the same record again is harmless.
            lessonRecordDao.insertOrReplace(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量上传用户最多50条行为记录
     *
     * @param newRecord 当前的播放记录, 可为空
     */
    private void uploadRecords(LessonRecordBean newRecord) {
        // If another upload holds the flag, newRecord is only stored, and a later batch sends it.
        if (!uploading.compareAndSet(false, true)) {
            saveRecord(newRecord);
            return;
        }
        if (lessonRecordDao == null) {
            uploading.set(false);
            return;
        }
        List<LessonRecordBean> uploadRecords = new ArrayList<>();

        if (newRecord != null) {
            // Example: segment durations 1 and 0 add up to 1, which fails the check below, so that
            // record is neither sent nor stored here; durations 2 and 0 give 2 and the record
            // joins the batch.
            int segmentDuration = 0;
            if (newRecord.getListenRecords() != null) {
                for (LessonRecordBean.UserActionBean bean : newRecord.getListenRecords()) {
                    //计算每一个播放段落的时长, 然后加起来
                    segmentDuration += bean.getDuration();
                }
            }
            //时长需要大于1, 才会上传服务器
            if (segmentDuration > 1) {
                // Assigned before the request goes out so the reply handlers can decide whether
                // this record still needs to be stored.
                pendingRecord = newRecord;
                uploadRecords.add(newRecord);
            }
        }

        // With the current record in the batch, 49 rows are read from the table, otherwise 50, so
        // one request never carries more than 50 records.
        int needCount = 50 - uploadRecords.size();
        if (needCount > 0) {
            //从数据库补足当前用户未上传的记录
            try {
                // Only rows not yet marked as uploaded that belong to the logged-in user id are
                // read.
                unsyncedRecords = lessonRecordDao.queryBuilder()
                        .where(LessonRecordBeanDao.Properties.Uploaded.eq(false))
                        .where(LessonRecordBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                        .limit(50 - uploadRecords.size())
                        .list();
            } catch (Exception e) {
                // The stored rows can't be read now: this batch carries only the current record.
                e.printStackTrace();
                unsyncedRecords = new ArrayList<>();
            }
            if (!unsyncedRecords.isEmpty()) {
                uploadRecords.addAll(unsyncedRecords);
            }
        } else {
            unsyncedRecords = new ArrayList<>();
        }

        // With nothing to send or no logged-in user, the flag is released here because no reply
        // will arrive to release it.
        if (uploadRecords.isEmpty() || !UserUtils.isLogin()) {
            uploading.set(false);
            return;
        }
        // The reply comes back to onSuccess or onError under "uploadLearnRecord", and those
        // branches release the flag.
        request(ApiUrls.UPLOAD_LEARN_RECORD, new UploadLearnRecordBean(uploadRecords), UploadLearnRecordResponse.class, "uploadLearnRecord");
    }

    /**
     * 保存播放记录到数据库
     */
    private void saveRecordAsync(LessonRecordBean record) {
        // Runs on the IO thread pool so the reply handlers that call it don't wait for the
        // database write.
        ThreadUtils.getIoPool().execute(() -> saveRecord(record));
    }

    /**
     * 更新下载课程的锁定状态, 并发送事件通知UI显示
     */
    private void updateDownloadLocks(List<DownloadValidResponseBean.DataBean> validData) {
        // The player manager gets the result before the local rows are updated.
        AudioPlayerManager2.INSTANCE.onDownloadValidChecked(validData);
        //时长归零
        SpUtils.put("DOWNLOAD_USE_TIME", 0);
        // Both preference values are reset on every successful check, even when no stored row
        // matches.
        SpUtils.put("DOWNLOAD_BREAK_LEARN", false);

        // Null until checkDownloadValidity has run on this instance.
        if (downloadCourses != null) {
            //匹配校验结果, 更新到数据库中
            for (DownloadCourseBean downloadCourse : downloadCourses) {
                for (DownloadValidResponseBean.DataBean data : validData) {
                    // A row changes only when both the album and the course goods ids match; if
                    // several results match one row, the last one wins.
                    if (TextUtils.equals(data.getAlbumGoodsId(), downloadCourse.getAlbumGoodsId())) {
                        if (TextUtils.equals(data.getCourseGoodsId(), downloadCourse.getCourseGoodsId())) {
                            downloadCourse.setLock(data.getLock());
                            downloadCourse.setLockMessage(data.getLockMessage());
                            if (showFeedback) {
                                // Posted once for each updated course, and only when feedback was
                                // requested; it carries the updated row under event code 73792.
                                EventBus.getDefault().post(new MessageEvent<>(73792, downloadCourse));
                            }
                        }
                    }
                }
            }
            // Every queried row is written back in one transaction, and unmatched rows keep their
            // old values.
            downloadCourseDao.insertOrReplaceInTx(downloadCourses);
        }
    }

    @Override
    protected void onError(String reqCode, String msg) {
        // Each case name equals the request code that was passed to request for that call.
        switch (reqCode) {
            case "uploadLearnRecord":
                // The current record was not confirmed, so it is stored for a later batch; rows
                // already in the table stay unsent and are read again next time.
                if (pendingRecord != null) {
                    saveRecordAsync(pendingRecord);
                    pendingRecord = null;
                }
                uploading.set(false);
                break;
            case "getNextCourseDetail":
                AudioPlayerManager2.INSTANCE.onNextCourseFailed();
                // Cleared so that requestNextCourse accepts the next call.
                courseDetailLoading = false;
                break;
            case "checkValid":
                // Also reached directly from checkDownloadValidity when there is no network.
                if (showFeedback) {
                    //提示用户校验结果
                    BannerJumpUtil.showValidFailed();
                }
                break;
        }
    }

    @Override
    protected void onSuccess(String reqCode, Object response) {
        switch (reqCode) {
            case "getNextCourseDetail":
                courseDetailLoading = false;
                LessonDetailBean courseDetailBean = (LessonDetailBean) response;
                // Only code 0 with data counts; any other reply still clears the loading flag
                // above but does not reach the player.
                if (courseDetailBean.getCode() == 0
                        && courseDetailBean.getData() != null) {
                    AudioPlayerManager2.INSTANCE.onNextCourseLoaded(courseDetailBean);
                    // Each loaded course is reported as the play mark, and reportPlayMark drops
                    // the report if it is the same course as the last one.
                    reportPlayMark(courseDetailBean.getData().getAlbumId(), courseDetailBean.getData().getCourseId());
                }
                break;
            case "checkValid":
                DownloadValidResponseBean checkedBean = (DownloadValidResponseBean) response;
                // Code 0 with data updates the locks and returns before the failure banner; any
                // other reply falls through to that banner.
                if (checkedBean.getCode() == 0 && checkedBean.getData() != null) {
                    if (showFeedback) {
                        ToastUtils2.show(UpWardApplication.getInstance(), "校验成功");
                    }
                    updateDownloadLocks(checkedBean.getData());
                    return;
                }
                if (showFeedback) {
                    //提示用户校验结果
                    BannerJumpUtil.showValidFailed();
                }
                break;
            case "uploadLearnRecord":
                UploadLearnRecordResponse uploadResponse = (UploadLearnRecordResponse) response;
                if (uploadResponse.getCode() == 0
                        && uploadResponse.getData() != null) {
                    // The server returns the uuids it accepted. Example: a batch of current record
                    // r0 and table rows r1 and r2, answered with [r0, r2], deletes r2, clears
                    // pendingRecord and leaves r1 for the next batch.
                    List<String> uuids = uploadResponse.getData();
                    List<LessonRecordBean> upUUids = new ArrayList<>();
                    for (String uuid : uuids) {
                        //找到已上传的uuid对应的唯一记录
                        for (LessonRecordBean localRecord : unsyncedRecords) {
                            if (uuid.equals(localRecord.getUuid())) {
                                upUUids.add(localRecord);
                                break;
                            }
                        }
                        //当前记录已上传, 不再需要保存
                        if (pendingRecord != null && pendingRecord.getUuid().equals(uuid)) {
                            pendingRecord = null;
                        }
                    }
                    try {
                        if (lessonRecordDao != null) {
                            // Deletes the confirmed rows in one transaction; a failure is only
                            // printed, so those rows stay in the table and may be sent again.
                            lessonRecordDao.deleteInTx(upUUids);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //发送上传结果
                    EventBus.getDefault().post(uploadResponse);
                }
                // Also reached for a failure code or empty data, in which case the current record
                // is stored so that a later batch can send it.
                if (pendingRecord != null) {
                    saveRecordAsync(pendingRecord);
                    pendingRecord = null;
                }
                // The player manager is told after the table work and before the flag is released.
                AudioPlayerManager2.INSTANCE.onLearnRecordUploaded();
                uploading.set(false);
                break;
            case "removeCollect":
                BaseResponseBean baseResponseBean = (BaseResponseBean) response;
                if (baseResponseBean.getCode() == 0) {
                    // The notification shows the course as not collected only after the server
                    // returns code 0; any other code leaves it unchanged.
                    NotificationPlayer.INSTANCE.updateCollectState(false);
                }
                break;
            case "collect":
                baseResponseBean = (BaseResponseBean) response;
                if (baseResponseBean.getCode() == 0) {
                    NotificationPlayer.INSTANCE.updateCollectState(true);
                }
                break;
        }
    }

    /**
     * 获取播放某个课程的详细信息
     */
    void requestNextCourse(String albumId, CourseListBean.DataBean data) {
        //正在加载时忽略重复请求
        if (courseDetailLoading) {
            return ;
        }
        courseDetailLoading = true;
        // The sort order is stored per album under "albumSortType" plus the album id, read as an
        // empty string when never set, and sent as orderBy.
        String albumSortType = (String) SpUtils.get("albumSortType" + albumId, "");
        JSONObject params = JsonUtils.create("courseGoodsId",
                data.getCourseGoodsId(), "albumGoodsId", albumId, "orderBy", albumSortType);
        // The reply is handled under "getNextCourseDetail", which clears courseDetailLoading on
        // both success and error.
        request(ApiUrls.COURSE_DETAIL, params, LessonDetailBean.class, "getNextCourseDetail");
    }

    /**
     * 上报最后收听记录
     */
    void reportPlayMark(String albumId, String courseId) {
        // Both caches are empty only before the first report on this instance, so that call always
        // sends.
        if (TextUtils.isEmpty(albumIdCache) && TextUtils.isEmpty(courseIdCache)) {
            JSONObject jsonObject = JsonUtils.create("albumId", albumId, "courseId", courseId);
            // "playMark" has no case in onSuccess or onError, so the reply is not acted on.
            request(ApiUrls.PLAY_MARK, jsonObject, BaseResponseBean.class, "playMark");
            albumIdCache = albumId;
            courseIdCache = courseId;
            return;
        }
        // Only the course id is compared. Example: (a1, c1) sends, (a1, c1) again is skipped, (a2,
        // c2) sends and replaces both caches.
        if (TextUtils.equals(courseIdCache, courseId)) {
            return;
        }
        JSONObject jsonObject = JsonUtils.create("albumId", albumId, "courseId", courseId);
        request(ApiUrls.PLAY_MARK, jsonObject, BaseResponseBean.class, "playMark");
        albumIdCache = albumId;
        courseIdCache = courseId;
    }

    /**
     * 校验已下载课程的权限
     *
     * @param feedback 是否提示校验结果
     */
    public void checkDownloadValidity(boolean feedback) {
        this.showFeedback = feedback;
        // Without a network the failure path runs at once, showing the banner when feedback is on,
        // and downloadCourses keeps its previous rows.
        if (!NetworkUtils2.isConnected()) {
            onError("checkValid", "");
            return;
        }
        if (downloadCourseDao == null) {
            downloadCourseDao = UpWardApplication.getInstance().getDaoSession().getDownloadCourseBeanDao();
        }
        // Only completed downloads of the current user are checked, and the result replaces the
        // rows kept from the last check.
        downloadCourses = downloadCourseDao.
                queryBuilder().where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                .list();
        DownloadValidRequestBean requestValid = new DownloadValidRequestBean();
        List<DownloadValidRequestBean.CourseIdBean> valid = new ArrayList<>();
        requestValid.setValid(valid);
        // One id entry is added per row, in query order; with no rows an empty list is still sent.
        for (DownloadCourseBean downloadCours : downloadCourses) {
            valid.add(new DownloadValidRequestBean.CourseIdBean(downloadCours));
        }
        request(ApiUrls.DOWNLOAD_VALID, requestValid, DownloadValidResponseBean.class, "checkValid");
    }

    /**
     * 收藏或取消收藏
     * @param collect true 收藏 false 取消收藏
     */
    void toggleCollect(MediaConfigBean config, boolean collect) {
        if (config == null) {
            return;
        }

        // The option is "add" when collecting and "delete" otherwise; the four ids are copied from
        // the config unchanged.
        JSONObject jsonObject = JsonUtils.create("option", collect ? "add" : "delete",
                "albumGoodsId", config.getAlbumGoodsId(),
                "courseGoodsId", config.getCourseGoodsId(),
                "albumId", config.getAlbumId(),
                "courseId", config.getCourseId());
        String url = ApiUrls.COLLECT;
        // The request code chooses the onSuccess branch, which updates the collect icon in the
        // notification.
        request(url, jsonObject, BaseResponseBean.class, collect ? "collect" : "removeCollect");
    }

    void uploadRecordsAsync(LessonRecordBean newRecord) {
        // Runs on the IO thread pool, so the table reads in uploadRecords happen off the caller's
        // thread; the uploading flag is what keeps concurrent calls apart.
        ThreadUtils.getIoPool().execute(() -> uploadRecords(newRecord));
    }
}
