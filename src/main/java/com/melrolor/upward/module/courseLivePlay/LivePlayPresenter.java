package com.melrolor.upward.module.courseLivePlay;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Presenter of the live lesson: the live course's detail (COURSE_DETAIL: status and encrypted stream URLs), the
 * live's current status when its stream breaks off (LIVE_STATUS: "waiting", "processing", "finish" ...), and the
 * play mark when it starts.
 */
public class LivePlayPresenter extends BasePresenter {

    /** Hears the live's status answer; its data is the status. */
    public interface LiveStatusCallback {
        void onLiveStatus(BaseResponseBean bean);
    }

    private final LivePlayActivity liveActivity;
    private String albumGoodsId;
    private String courseGoodsId;
    private LiveStatusCallback statusCallback;

    public LivePlayPresenter(LivePlayActivity activity) {
        super(activity);
        this.liveActivity = activity;
    }

    public void loadCourseDetail(String albumGoodsId, String courseGoodsId) {
        this.albumGoodsId = albumGoodsId;
        this.courseGoodsId = courseGoodsId;
        JSONObject params = JsonUtils.create("albumGoodsId", albumGoodsId, "forDownload", "0", "courseGoodsId", courseGoodsId);
        request(ApiUrls.COURSE_DETAIL, params, LiveCourseDetailBean.class, "liveDetail");
    }

    /** Asks the server how the live stands now; the answer (data = status) goes to callback. */
    public void requestLiveStatus(LiveStatusCallback callback) {
        statusCallback = callback;
        JSONObject params = JsonUtils.create("albumGoodsId", albumGoodsId, "courseGoodsId", courseGoodsId);
        request(ApiUrls.LIVE_STATUS, params, BaseResponseBean.class, "liveStatus");
    }

    public void reportPlayMark(String albumId, String courseId) {
        JSONObject params = JsonUtils.create("albumId", albumId, "courseId", courseId);
        request(ApiUrls.PLAY_MARK, params, BaseResponseBean.class, "playMark");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        switch (tag) {
            case "liveDetail":
                LiveCourseDetailBean detail = (LiveCourseDetailBean) bean;
                if (detail.getCode() == 0 && detail.getData() != null) {
                    liveActivity.showLive(detail.getData());
                } else {
                    liveActivity.showMessage(detail.getMessage());
                }
                break;
            case "liveStatus":
                if (statusCallback != null && ((BaseResponseBean) bean).getCode() == 0) {
                    statusCallback.onLiveStatus((BaseResponseBean) bean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onError(String tag, String message) {
        if ("liveDetail".equals(tag)) {
            liveActivity.showNoNetworkDialog(message);
        }
    }
}
