/*
 * Drives the video-play screen's network calls and routes their replies. Each request method sends
 * JSON parameters through the inherited request with a string tag, and onSuccess or onError
 * branches on that tag to update the activity or post EventBus messages. Course detail replies
 * fill the four id fields through saveCourseIds, and collectCourse, the interaction handlers and
 * the collect and playMark events read those ids back. Comment like requests carry a JSON tag
 * holding the option and the list position, so each reply can be matched to its row. Subtitle
 * files are parsed off the main thread and handed to the activity with their key.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.CheckOverdueBean;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.beans.EventCollect;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.SubtitleBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.EncodingUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseVideoPlayPresenter extends BasePresenter {

    /**
     * Screen that receives the results; the subtitle observer checks it for null before calling
     * it.
     */
    private VideoPlayActivity activity;
    /**
     * Ids of the current album and course, set by saveCourseIds when a detail reply arrives;
     * loadInteractionData also overwrites albumId and courseId when it is given non-empty
     * arguments.
     */
    private String albumGoodsId,
            courseGoodsId,
            albumId,
            courseId;
    /**
     * Last order reply, kept so cancelOrder can send its prepay id; it is stored even when the
     * reply code is non-zero.
     */
    private CreateCourseOrderBean orderBean;

    public CourseVideoPlayPresenter(VideoPlayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onError(String tag, String errorMsg) {
        if ("getInteractionData".equals(tag)) {
            EventBus.getDefault().post(new MessageEvent<>(69651, errorMsg));
        } else if (tag.contains("toLike")) {
            EventBus.getDefault().post(new MessageEvent<>(69654, errorMsg));
        } else if (tag.contains("toCancel")) {
            EventBus.getDefault().post(new MessageEvent<>(69654, errorMsg));
        } else if ("getLiveDetail".equals(tag)) {
            activity.showNoNetworkDialog(errorMsg);
        }
    }

    @Override
    protected void onSuccess(String tag, Object object) {
        if (tag.contains("toLike")) {
            try {
                BaseResponseBean bean1 = (BaseResponseBean) object;
                if (bean1.getCode() == 0) {
                    // The tag itself is parsed back into JSON to recover the list position sent by
                    // likeComment, e.g. the tag {"tag":"toLike","position":3} posts position 3; a
                    // missing position gives 0 through optInt.
                    JSONObject jsonObject = new JSONObject(tag);
                    int position = jsonObject.optInt("position");
                    EventBus.getDefault().post(new MessageEvent<>(69652, position));
                } else {
                    EventBus.getDefault().post(new MessageEvent<>(69654, bean1.getMessage()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.contains("toCancel")) {
            try {
                BaseResponseBean bean1 = (BaseResponseBean) object;
                if (bean1.getCode() == 0) {
                    JSONObject jsonObject = new JSONObject(tag);
                    int position = jsonObject.optInt("position");
                    EventBus.getDefault().post(new MessageEvent<>(69653, position));
                } else {
                    EventBus.getDefault().post(new MessageEvent<>(69654, bean1.getMessage()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.contains("subtitle-")) {
            // The key is the tag with the subtitle- prefix removed, e.g. subtitle-en gives en; the
            // object must be the downloaded File.
            loadSubtitle((File) object, tag.replace("subtitle-", ""));
        }
        switch (tag) {
            case "getLiveDetail":
                LiveCourseDetailBean liveCourseDetailBean = (LiveCourseDetailBean) object;
                // On success the detail is shown and posted as a sticky event, so later
                // subscribers still receive it; its ids are saved for the other requests, and its
                // landscape flag is stored in preferences.
                if (liveCourseDetailBean.getCode() == 0 && liveCourseDetailBean.getData() != null) {
                    activity.showCourseDetail(liveCourseDetailBean.getData());
                    EventBus.getDefault().postSticky(liveCourseDetailBean.getData());
                    saveCourseIds(liveCourseDetailBean.getData());
                    SpUtils.put("key_current_video_need_landscape", liveCourseDetailBean.getData().isLandscape());
                } else {
                    activity.showNoNetworkDialog(liveCourseDetailBean.getCode() + ":" + liveCourseDetailBean.getMessage());
                }
                break;
            case "getLiveList":
                AlbumCourseListBean albumCourseListBean = (AlbumCourseListBean) object;
                // Each course is marked as live before the list goes to the activity; the activity
                // receives getData() even when the code is non-zero, so it may receive null.
                if (albumCourseListBean.getCode() == 0) {
                    if (albumCourseListBean.getData() != null && albumCourseListBean.getData().getList() != null) {
                        for (AlbumInfoCourseBean dataBean : albumCourseListBean.getData().getList()) {
                            dataBean.setType("live");
                        }
                    }
                }
                activity.setCourseListData(albumCourseListBean.getData());
                break;
            case "getInteractionData":
                if (object instanceof InteractionHomeListBean) {
                    InteractionHomeListBean bean = (InteractionHomeListBean) object;
                    InteractionHomeListBean.DataBean data = bean.getData();
                    if (data != null) {
                        // The reply is stamped with the course id current when it arrives, as last
                        // set by loadInteractionData or a detail reply.
                        data.setCourseId(courseId);
                        if (bean.getCode() == 0) {
                            EventBus.getDefault().post(new MessageEvent<>(69650, data));
                        } else {
                            EventBus.getDefault().post(new MessageEvent<>(69651, bean.getMessage()));
                        }
                    }
                }
                break;
            case "getVideoFragmentData":
                // Same handling as getLiveDetail except that the detail is not shown on the
                // activity; only the sticky event, the ids and the landscape flag are updated.
                liveCourseDetailBean = (LiveCourseDetailBean) object;
                if (liveCourseDetailBean.getCode() == 0 && liveCourseDetailBean.getData() != null) {
                    EventBus.getDefault().postSticky(liveCourseDetailBean.getData());
                    saveCourseIds(liveCourseDetailBean.getData());
                    SpUtils.put("key_current_video_need_landscape", liveCourseDetailBean.getData().isLandscape());
                } else {
                    activity.showNoNetworkDialog(liveCourseDetailBean.getCode() + ":" + liveCourseDetailBean.getMessage());
                }
                break;
            case "getMyInteractionData":
                if (object instanceof InteractionHomeListBean) {
                    InteractionHomeListBean bean = (InteractionHomeListBean) object;
                    InteractionHomeListBean.DataBean data = bean.getData();
                    if (data != null) {
                        data.setCourseId(courseId);
                        if (bean.getCode() == 0) {
                            EventBus.getDefault().post(new MessageEvent<>(69666, data));
                        } else {
                            EventBus.getDefault().post(new MessageEvent<>(69683, bean.getMessage()));
                        }
                    }
                }
                break;
            case "checkOverdue":
                CheckOverdueBean checkOverdueBean = (CheckOverdueBean) object;
                if (checkOverdueBean.getCode() == 0) {
                    if (checkOverdueBean.getData() != null) {
                        // The overdue dialog appears only when popShow is exactly the string 1;
                        // any other value, or a failed reply, shows nothing.
                        if ("1".equals(checkOverdueBean.getData().getPopShow())) {
                            activity.showOverdueDialog(checkOverdueBean.getData());
                        }
                    }
                }
                break;
            case "createCourseOrder":
                // Stored before the code check so that cancelOrder can read it later.
                orderBean = (CreateCourseOrderBean) object;
                if (orderBean.getCode() == 0 && orderBean.getData() != null) {
                    activity.pay(orderBean.getData());
                } else {
                    ToastUtils2.show(activity, "订单生成失败");
                }
                break;
            case "collect":
                // The posted EventCollect carries courseGoodsId as it is when the reply arrives,
                // which is the id from the most recent detail reply.
                if (((BaseResponseBean) object).getCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent<>(73782, new EventCollect(true, courseGoodsId)));
                }
                break;
            case "removeCollect":
                if (((BaseResponseBean) object).getCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent<>(73782, new EventCollect(false, courseGoodsId)));
                }
                break;
            case "playMark":
                // As with collect, the event carries the saved courseGoodsId rather than the ids
                // this request was sent with.
                if (((BaseResponseBean) object).getCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent<>(73784, courseGoodsId));
                }
                break;
        }
    }

    /**
     * Reads the prepay id from the last order reply, so it depends on createOrder having already
     * received a reply that has data.
     */
    public void cancelOrder() {
        JSONObject params = JsonUtils.create("prepayId", orderBean.getData().getPaymentPrepayId());
        request(ApiUrls.CANCEL_ORDER, params, BaseResponseBean.class, "cancelOrder");
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * The dialog decision is made in onSuccess under the checkOverdue tag.
     */
    public void checkOverdue(String goodsId) {
        JSONObject params = JsonUtils.create("albumGoodsId", goodsId);
        request(ApiUrls.CHECK_OVERDUE, params, CheckOverdueBean.class, "checkOverdue");
    }

    /**
     * Sends all four saved ids, so it relies on a detail reply having passed through
     * saveCourseIds; add selects option add and the collect tag, otherwise option delete and the
     * removeCollect tag.
     */
    void collectCourse(boolean add) {
        JSONObject params = JsonUtils.create("option", add ? "add" : "delete",
                "albumGoodsId", albumGoodsId,
                "courseGoodsId", courseGoodsId, "albumId", albumId, "courseId", courseId);
        request(ApiUrls.COLLECT_COURSE, params, BaseResponseBean.class, add ? "collect" : "removeCollect");
    }

    /**
     * Builds a single-item order that uses the course's sale price for both amount and total, with
     * the chosen payment method; a null course sends nothing, and a successful reply reaches
     * activity.pay.
     */
    public void createOrder(LiveCourseDetailBean.DataBean course, String paymentMethod) {
        if (course == null) {
            return;
        }
        JSONObject params = JsonUtils.create("addressId", "0", "amount", course.getSalePrice(), "discount", "0",
                "goodsId", course.getCourseGoodsId(), "installmentId", "0", "source", "APP", "payType", paymentMethod,
                "appId", "YOUR_WECHAT_APP_ID", "totalPrice", course.getSalePrice(),
                "num", "1", "userId", UserUtils.getUserId());
        request(ApiUrls.CREATE_COURSE_ORDER, params, CreateCourseOrderBean.class, "createCourseOrder");
    }

    /**
     * Empty or null ids leave the stored ones in place, so later pages can pass empty strings and
     * reuse the earlier ids, e.g. ("A1","C1",1,20,false) and then ("","",2,20,false) both query A1
     * and C1; onlyMine sets owner 1 and picks the tag whose reply posts a different event code.
     */
    public void loadInteractionData(String albumId, String courseId, int currentPage, int pageSize, boolean onlyMine) {
        try {
            if (!TextUtils.isEmpty(albumId)) {
                this.albumId = albumId;
            }
            if (!TextUtils.isEmpty(courseId)) {
                this.courseId = courseId;
            }
            JSONObject paramsData = new JSONObject();
            paramsData.put("albumId", this.albumId);
            paramsData.put("courseId", this.courseId);
            paramsData.put("category", "all");
            // Page numbers are sent as strings, not numbers.
            paramsData.put("currentPage", "" + currentPage);
            paramsData.put("pageSize", "" + pageSize);
            paramsData.put("firstQueryTime", TimeUtils.getCurrentTime());
            String tag;
            if (onlyMine) {
                paramsData.put("owner", "1");
                tag = "getMyInteractionData";
            } else {
                paramsData.put("owner", "0");
                tag = "getInteractionData";
            }
            request(ApiUrls.INTERACTION_LIST, paramsData, InteractionHomeListBean.class, tag);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>>e:" + e);
        }
    }

    public void loadLiveList(String albumGoodsId, int currentPage, int pageSize) {
        // Requests the album's courses in ascending order, with choice always false here.
        JSONObject params = JsonUtils.create("albumGoodsId", albumGoodsId, "sortType", "asc", "currentPage",
                currentPage, "pageSize", pageSize, "choice", false);
        request(ApiUrls.ALBUM_COURSE_LIST, params, AlbumCourseListBean.class, "getLiveList");
    }

    /**
     * Both tags use the same endpoint and parameters; isVideoFragment only selects which onSuccess
     * branch handles the reply.
     */
    public void loadCourseDetail(String albumGoodsId, String courseGoodsId, boolean isVideoFragment) {
        JSONObject params = JsonUtils.create("albumGoodsId", albumGoodsId, "forDownload", "0", "courseGoodsId", courseGoodsId);
        if (isVideoFragment) {
            request(ApiUrls.COURSE_DETAIL, params, LiveCourseDetailBean.class, "getVideoFragmentData");
        } else {
            request(ApiUrls.COURSE_DETAIL, params, LiveCourseDetailBean.class, "getLiveDetail");
        }
    }

    /**
     * Parses the file into timed subtitle entries and passes them with subtitleKey to the
     * activity; onSuccess calls it for subtitle- tags. Errors reach the empty onError, so when the
     * file can't be read, setSubtitle is not called.
     */
    public void loadSubtitle(File file, String subtitleKey) {
        // The lines are read on an io thread and handed to the screen on the main thread.
        Observable.just(file).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<File, List<SubtitleBean>>() {

            @SuppressLint("CheckResult")
            @Override
            public List<SubtitleBean> apply(File file) throws Exception {
                // The charset is chosen by EncodingUtils from the file's path.
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file),
                        EncodingUtils.getCharset(file.getAbsolutePath(), true));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                try {
                String line = "";
                List<SubtitleBean> subtitles = new ArrayList<>();
                SubtitleBean currentSubtitle = null;
                // A line containing "-->" holds the time range; the line after it holds the text
                while ((line = reader.readLine()) != null) {
                    if (currentSubtitle != null) {
                        currentSubtitle.setText(line);
                        currentSubtitle = null;
                    }
                    if (line.contains("-->")) {
                        // Splitting on the arrow leaves the surrounding spaces in both halves, and
                        // parseSubtitleTime receives them as they are.
                        String[] timeSplit = line.split("-->");
                        currentSubtitle = new SubtitleBean();
                        // The entry is added before its text is known, so a range on the last line
                        // stays in the list with no text.
                        subtitles.add(currentSubtitle);
                        currentSubtitle.setStartTime(TimeUtils.parseSubtitleTime(timeSplit[0]));
                        currentSubtitle.setEndTime(TimeUtils.parseSubtitleTime(timeSplit[1]));
                    }
                }
                return subtitles;
                } finally {
                    // Closing the reader also closes the file stream under it, even when parsing
                    // throws.
                    reader.close();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SubtitleBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SubtitleBean> subtitleBeans) {
                if (activity != null) {
                    activity.setSubtitle(subtitleBeans, subtitleKey);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies the four ids that collectCourse, the interaction handlers and the collect and
     * playMark events read; dataBean must be non-null, which both detail branches check first.
     */
    public void saveCourseIds(LiveCourseDetailBean.DataBean dataBean) {
        this.albumGoodsId = dataBean.getAlbumGoodsId();
        this.courseGoodsId = dataBean.getCourseGoodsId();
        this.albumId = dataBean.getAlbumId();
        this.courseId = dataBean.getCourseId();
    }

    /**
     * The request body carries only option and commentId, while the tag carries the option and row
     * position, e.g. {"tag":"toLike","position":2}, so the reply handler can tell like from cancel
     * and knows which row to update.
     */
    public void likeComment(String option, String commentId, int position) {
        try {
            JSONObject paramsData = new JSONObject();
            paramsData.put("option", option);
            paramsData.put("commentId", commentId);
            JSONObject tagObject = new JSONObject();
            tagObject.put("tag", option);
            tagObject.put("position", position);
            request(ApiUrls.COMMENT_LIKE, paramsData, BaseResponseBean.class, tagObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the ids given as arguments rather than the saved ones, though the success event
     * carries the saved courseGoodsId.
     */
    public void reportPlayMark(String albumId, String courseId) {
        JSONObject params = JsonUtils.create("albumId", albumId, "courseId", courseId);
        request(ApiUrls.PLAY_MARK, params, BaseResponseBean.class, "playMark");
    }
}
