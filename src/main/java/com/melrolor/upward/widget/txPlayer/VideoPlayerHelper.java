package com.melrolor.upward.widget.txPlayer;

import com.blankj.utilcode.util.ThreadUtils;
import com.melrolor.upward.beans.Leson.UploadLearnRecordBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.beans.response.UploadLearnRecordResponse;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.UserUtils;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.net.TCLogReport;
import com.tencent.rtmp.TXLiveConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video player's side of the learning records: sends the listening segments SuperPlayerView hands over to the
 * server (UPLOAD_LEARN_RECORD). Records the server does not accept, or that can't be sent, go into the learning-record
 * table as not uploaded, where the next upload of the audio player's records picks them up. An accepted upload is
 * posted on EventBus (UploadLearnRecordResponse), so the desk refreshes its calendar. Uploads are not tied to a screen:
 * the last segment, sent as the screen closes, still arrives.
 */
public class VideoPlayerHelper extends BasePresenter implements VideoReportListener {
    private static int uploadCount;
    /** Records of each upload under way, by its request tag. */
    private final Map<String, List<LessonRecordBean>> uploading = new HashMap<>();

    public VideoPlayerHelper(BaseActivity activity) {
        super(activity);
    }

    /** The player settings every SuperPlayerView starts from; run once as the app starts. */
    public void initPlayer() {
        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        config.enableFloatWindow = false;
        config.enableHWAcceleration = true;
        config.renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        config.maxCacheItem = 5;
        TCLogReport.getInstance().setAppName(UpWardApplication.getInstance());
        TCLogReport.getInstance().setPackageName(UpWardApplication.getInstance());
    }

    /** The screen is gone; uploads under way still finish. */
    public void detachView() {
        activity = null;
    }

    @Override
    public void uploadLearnRecord(UploadLearnRecordBean record, boolean hasNext) {
        if (record == null || record.getRecords() == null || record.getRecords().isEmpty() || !UserUtils.isLogin()) {
            return;
        }
        String tag = "uploadLearnRecord" + (++uploadCount);
        uploading.put(tag, new ArrayList<>(record.getRecords()));
        request(ApiUrls.UPLOAD_LEARN_RECORD, record, UploadLearnRecordResponse.class, tag);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        List<LessonRecordBean> sent = uploading.remove(tag);
        if (sent == null) return;
        UploadLearnRecordResponse response = (UploadLearnRecordResponse) bean;
        List<LessonRecordBean> kept = new ArrayList<>(sent);
        if (response.getCode() == 0 && response.getData() != null) {
            for (LessonRecordBean record : sent) {
                if (response.getData().contains(record.getUuid())) kept.remove(record);
            }
            EventBus.getDefault().post(response);
        }
        keepForLater(kept);
    }

    @Override
    protected void onError(String tag, String message) {
        List<LessonRecordBean> sent = uploading.remove(tag);
        if (sent != null) keepForLater(sent);
    }

    private static void keepForLater(List<LessonRecordBean> records) {
        if (records.isEmpty()) return;
        ThreadUtils.getIoPool().execute(() -> {
            DaoSession session = UpWardApplication.getInstance().getDaoSession();
            if (session != null) session.getLessonRecordBeanDao().insertOrReplaceInTx(records);
        });
    }
}
